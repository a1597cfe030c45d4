/*
 * An immutable holder of one orientation reading as three angles, set once in the constructor.
 */
package com.elderex.indoorlocation.obfuscated;

/**
 * Azimuth, pitch and roll, in radians.
 */
public class OrientationData {

    public final float azimuth;
    public final float pitch;
    public final float roll;

    public OrientationData(float azimuth, float pitch, float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }
}
