package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Delivers the device heading (azimuth in radians, east of magnetic north) from the rotation
 * vector, or from the accelerometer and magnetometer when there is no rotation vector.
 */
public class OrientationProvider implements SensorEventListener {

    private final OrientationCallback callback;
    private final SensorRotationTracker tracker;
    private final float[] orientation = new float[3];

    private OrientationProvider(SensorRotationTracker tracker, OrientationCallback callback) {
        this.tracker = tracker;
        this.callback = callback;
    }

    /**
     * Starts the heading sensors; the callback receives each new heading.
     */
    public static OrientationProvider register(Context context, OrientationCallback callback) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        SensorRotationTracker tracker = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null
                ? new GyroscopeOrientation(sensorManager) : new AccelMagOrientation(sensorManager);
        OrientationProvider provider = new OrientationProvider(tracker, callback);
        for (Object sensor : tracker.sensors) {
            sensorManager.registerListener(provider, (Sensor) sensor, SensorManager.SENSOR_DELAY_UI);
        }
        return provider;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        tracker.onSensorChanged(event);
        tracker.getOrientation(orientation);
        callback.onOrientationData(new SensorReading(new float[]{orientation[0]}));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
