package com.elderex.indoorlocation.obfuscated;

/**
 * An acceleration sample: x, y and z.
 */
public class RawSample {

    public final float[] values;

    public RawSample(float[] values) {
        this.values = values.clone();
    }
}
