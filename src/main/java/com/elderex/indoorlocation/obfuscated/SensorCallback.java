/*
 * Receives a sensor reading as a type code with its SensorSnapshot.
 */
package com.elderex.indoorlocation.obfuscated;

public interface SensorCallback {
    void onSensorData(int type, SensorSnapshot snapshot);
}
