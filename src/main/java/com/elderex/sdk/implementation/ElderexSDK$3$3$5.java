/*
 * Completion callback that ElderexSDK$3$3 hands to ensureUserRegistered. On success it marks the
 * SDK's user information as updated, so later runs of that runnable skip registration. On error it
 * prefixes the message and logs it through a two-string method of a logger class, whose name
 * decode rebuilds from this class's byte table and loads by reflection. A failure of that
 * reflective call is rethrown unchecked with the cause of the exception.
 */
package com.elderex.sdk.implementation;

import com.elderex.sdk.ElderexCompletionCallback;
import com.elderex.sdk.obfuscated.ReflectiveLoader;

final class ElderexSDK$3$3$5 implements ElderexCompletionCallback {

    private static final byte[] ENCODED = {41, 65, -44, -53, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
            -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -22};
    private static int encodedKey = 44;

    private ElderexSDK$3$3 outer;

    ElderexSDK$3$3$5(ElderexSDK$3$3 outer){
        this.outer=outer;
    }

    @Override
    public void onSuccess() {
        // outer is the ElderexSDK$3$3 runnable, and its outer.val$a is the SDK instance whose flag
        // is set.
        outer.outer.val$a.userInfoUpdated = true;
    }

    @Override
    public void onError(String message) {
        String errorMessage = "Could not update user information. " + message;
        try {
            // Derives one value from table entry 26 and passes it as all three decode arguments.
            byte shift = (byte) (ENCODED[26] - 1);
            byte lengthShift = (byte) shift;
            ((Integer) ReflectiveLoader.loadClass(decode(shift, lengthShift, (byte) lengthShift))
                    .getMethod("b", String.class, String.class)
                    .invoke(null, "elderex.ElderexSDK", errorMessage)).intValue();
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Character count is lengthShift*4+26 and the first character is 99-valueShift*2. index is
     * incremented before each read, so the first table entry used is at 4-indexShift*3.
     */
    private static String decode(byte indexShift, int valueShift, byte lengthShift) {
        int length = lengthShift * 4 + 26;
        int value = 99 - valueShift * 2;
        int index = 3 - indexShift * 3;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int pos = 0;
        if (data == null) {
            value = index + -length;
        }
        while (true) {
            int next = pos + 1;
            index++;
            result[pos] = (byte) value;
            if (next == length) {
                return new String(result, 0);
            }
            // Each character after the first is the previous one minus the next table entry.
            value += -data[index];
            pos = next;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
