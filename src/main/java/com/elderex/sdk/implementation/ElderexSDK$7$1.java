/*
 * Completion callback that ElderexSDK$7 passes to ensureUserRegistered after the advertising ID
 * check. Success sets the SDK's userInfoUpdated flag, so later checks stop forcing registration.
 * An error is prefixed and logged through a logger class, whose name decode builds from this
 * class's byte table. That class is loaded by reflection and its two-string method is called
 * statically. A reflective failure is rethrown unchecked using the exception's cause.
 */
package com.elderex.sdk.implementation;

import com.elderex.sdk.ElderexCompletionCallback;
import com.elderex.sdk.obfuscated.ReflectiveLoader;

final class ElderexSDK$7$1 implements ElderexCompletionCallback {

    private static final byte[] ENCODED = {101, 88, 78, -94, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
            -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -22};
    private static int encodedKey = 11;

    private ElderexSDK$7 outer;

    ElderexSDK$7$1(ElderexSDK$7 outer){
        this.outer=outer;
    }

    @Override
    public void onSuccess() {
        // outer.outer is the SDK instance that started the ElderexSDK$7 task.
        outer.outer.userInfoUpdated = true;
    }

    @Override
    public void onError(String message) {
        String errorMessage = "Could not update user information. " + message;
        try {
            // lengthShift is table entry 26 minus one, indexShift its negation, and valueShift
            // indexShift plus one.
            byte lengthShift = (byte) (ENCODED[26] - 1);
            byte indexShift = (byte) -ENCODED[26];
            ((Integer) ReflectiveLoader.loadClass(decode(lengthShift, indexShift, (byte) (indexShift + 1)))
                    .getMethod("b", String.class, String.class)
                    .invoke(null, "elderex.ElderexSDK", errorMessage)).intValue();
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Character count is 26-lengthShift*3 and the first character is valueShift*4+99. index is
     * incremented after each write, so the first entry subtracted is at indexShift+5.
     */
    private static String decode(byte lengthShift, byte indexShift, byte valueShift) {
        int length = 26 - lengthShift * 3;
        int index = indexShift + 4;
        int value = valueShift * 4 + 99;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (data == null) {
            value = index + -value;
        }
        while (true) {
            result[pos] = (byte) value;
            index++;
            // Stops once the character at length-1 has been written, so the table is read length-1
            // times.
            if (pos == last) {
                return new String(result, 0);
            }
            pos++;
            value += -data[index];
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
