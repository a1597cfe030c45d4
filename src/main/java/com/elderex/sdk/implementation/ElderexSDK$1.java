/*
 * Resets the event counters of every area held by the SDK's geofence manager, then of every area
 * held by its beacon manager, locking each area while it is reset. Each pass has its own try
 * block, so a failure in the geofence pass, such as a null manager or an area list that is not an
 * ArrayList, is logged and the beacon pass still runs. Logging goes through a class loaded by
 * reflection, whose name decode rebuilds from the static byte table. Any failure of that
 * reflective call is rethrown unchecked.
 */
package com.elderex.sdk.implementation;

import com.elderex.sdk.ElderexArea;
import com.elderex.sdk.obfuscated.ReflectiveLoader;

import java.util.ArrayList;
import java.util.Iterator;

public final class ElderexSDK$1 implements Runnable
{
    /**
     * Source table for decode. The entry at index 26 also seeds every argument that log passes to
     * decode.
     */
    private static final byte[] ENCODED = {45, 122, -82, 34, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
            -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -22};
    private static int encodedKey = 74;

    private ElderexSDK sdk;

    public ElderexSDK$1(ElderexSDK sdk)
    {
        this.sdk = sdk;
    }

    @Override
    public void run()
    {
        try {
            // The cast requires getAreas to return an ArrayList. Any other list type, or a null
            // manager, throws here and lands in the catch below.
            Iterator<ElderexArea> iterator = ((ArrayList<ElderexArea>) sdk.geofenceManager.getAreas()).iterator();
            while (iterator.hasNext()) {
                ElderexArea elderex_area1 = iterator.next();
                if (elderex_area1 != null) {
                    // Locking on the area keeps the reset from interleaving with other code that
                    // synchronizes on the same area object.
                    synchronized (elderex_area1) {
                        elderex_area1.resetAllEventsCounters();
                    }
                }
            }

        } catch(Exception e) {
            log("No geofence areas counters to reset", e);
        }
        // A separate try block, so beacon counters are reset even when the geofence pass threw.
        try {
            Iterator<ElderexArea> iterator = ((ArrayList<ElderexArea>) sdk.beaconManager.getAreas()).iterator();
            while (iterator.hasNext()) {
                ElderexArea elderex_area1 = iterator.next();
                if (elderex_area1 != null) {
                    synchronized (elderex_area1) {
                        elderex_area1.resetAllEventsCounters();
                    }
                }
            }

        } catch(Exception e) {
            log("No beacon areas counters to reset", e);
        }
    }

    // The logger class is resolved at runtime from an encoded name
    private static void log(String message, Exception error) {
        try {
            // The same derived value is passed to all three decode parameters.
            byte shift = (byte) (ENCODED[26] - 1);
            byte lengthShift = (byte) shift;
            ((Integer) ReflectiveLoader.loadClass(decode(shift, lengthShift, (byte) lengthShift))
                    .getMethod("b", String.class, String.class, Throwable.class)
                    .invoke(null, "elderex.ElderexSDK", message, error)).intValue();
        } catch (Throwable e) {
            // For an InvocationTargetException the cause is the logger's own exception.
            // sneakyThrow lets it leave without a throws clause.
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Writes the first character as valueShift*4+99. Each later character subtracts the next table
     * entry, reading from index indexShift*3+4, until lengthShift*2+26 characters exist.
     */
    private static String decode(int indexShift, byte lengthShift, byte valueShift) {
        byte[] data = ENCODED;
        int length = lengthShift * 2 + 26;
        int value = valueShift * 4 + 99;
        int index = indexShift * 3 + 4;
        byte[] result = new byte[length];
        int pos = 0;
        if (data == null) {
            value = index + -length;
            index++;
        }
        while (true) {
            result[pos] = (byte) value;
            if (++pos == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to the
                // char with its unsigned value.
                return new String(result, 0);
            }
            value += -data[index];
            index++;
        }
    }

    /**
     * The cast to T is erased, so a checked throwable escapes undeclared. The RuntimeException
     * return type lets callers write "throw sneakyThrow(...)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
