package com.elderex.indoorlocation;

/**
 * Receives the compass heading, in degrees.
 */
public interface ElderexCompassListener {

    void onAzimuthUpdated(float azimuth);
}
