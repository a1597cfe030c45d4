package com.elderex.indoorlocation.obfuscated;

/**
 * Low-pass filter that smooths sensor vectors before they are fused.
 */
public class MotionFilter {

    static final float ALPHA = 0.8f;

    /**
     * Moves the filtered vector towards the new reading, in place; the first reading is taken as is.
     */
    public float[] apply(float[] filtered, float[] reading) {
        if (filtered == null) {
            return reading.clone();
        }
        for (int i = 0; i < filtered.length && i < reading.length; i++) {
            filtered[i] = ALPHA * filtered[i] + (1 - ALPHA) * reading[i];
        }
        return filtered;
    }
}
