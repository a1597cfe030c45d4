package com.elderex.indoorlocation.obfuscated;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Orientation from the rotation vector, which the system fuses from the gyroscope, the
 * accelerometer and the magnetometer.
 */
public class GyroscopeOrientation extends SensorRotationTracker {

    public GyroscopeOrientation(SensorManager sensorManager) {
        super(sensorManager);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensors.add(sensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            synchronized (lock) {
                SensorManager.getRotationMatrixFromVector(rotation.matrix, event.values);
            }
        }
    }
}
