package com.elderex.indoorlocation.obfuscated;

import java.util.Arrays;

/**
 * Values read from a sensor at one time.
 */
public class SensorReading {

    public final float[] values;

    public SensorReading(float[] values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
