package com.elderex.indoorlocation.obfuscated;

/**
 * A 4x4 rotation matrix in the layout SensorManager uses, identity until set.
 */
public class RotationMatrix {

    public final float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
}
