/*
 * Receives text messages, raw samples, heading angles and position updates carrying x, y and zone.
 */
package com.elderex.indoorlocation.obfuscated;

public interface LocationCallback {
    void onMessage(String message);
    void onResult(RawSample sample);
    void onHeading(double arrowAngle);
    void onPositionChanged(double x, double y, double zone);
}
