/*
 * Registers whichever of the accelerometer and magnetometer the device has, and rebuilds the
 * inherited rotation matrix from their smoothed readings. Each reading passes through the
 * inherited filter. The matrix is written only once both vectors exist, and always under the
 * inherited lock.
 */
package com.elderex.indoorlocation.obfuscated;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Orientation from the filtered accelerometer and magnetometer, for devices without a gyroscope.
 */
public class AccelMagOrientation extends SensorRotationTracker {

    private float[] gravity;
    private float[] geomagnetic;

    public AccelMagOrientation(SensorManager sensorManager) {
        super(sensorManager);
        // A missing sensor is skipped, so sensors can end up with none, one or both of them.
        // Without both, gravity or geomagnetic stays null and the matrix is never written.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensors.add(sensor);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The first reading seeds the filtered vector, and later readings are blended into
            // that same array.
            gravity = filter.apply(gravity, event.values);
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = filter.apply(geomagnetic, event.values);
        }
        if (gravity != null && geomagnetic != null) {
            synchronized (lock) {
                // The null second argument skips computing the inclination matrix; only the
                // rotation matrix is filled.
                SensorManager.getRotationMatrix(rotation.matrix, null, gravity, geomagnetic);
            }
        }
    }
}
