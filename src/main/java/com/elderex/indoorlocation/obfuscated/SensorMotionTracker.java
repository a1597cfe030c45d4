/*
 * Receives linear-acceleration, accelerometer and gravity events. Acceleration events, accepted at
 * most once per sampleIntervalUs, are rotated into the world frame with the orientation provider's
 * rotation and passed to the forwarder's onResult, after course, pitch and roll go to
 * onPositionChanged. Gravity events classify how the phone is held and report a change through
 * onMessage. The constructor chooses a gyroscope-based or accelerometer/magnetometer provider and
 * registers a heading callback that writes course.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Receives accelerometer, linear acceleration and gravity sensor values, detects the holding mode
 * and forwards the orientation and the world-frame acceleration to the motion listener.
 */
public class SensorMotionTracker implements SensorEventListener {

    /**
     * Supplies the angles and rotation matrix for transformToWorld; while it is null, no
     * acceleration is forwarded.
     */
    public SensorRotationTracker orientationProvider;

    public SensorManager sensorManager;

    public Sensor linearAccelerationSensor;

    public Sensor accelerometer;

    public Sensor gravitySensor;
    // sampling interval, in microseconds
    public int sampleIntervalUs;

    // internal listener for motion updates such as orientation
    MotionForwarder motionListener;

    /**
     * Elapsed-realtime milliseconds of the last accepted acceleration sample. The
     * linear-acceleration and accelerometer paths share it, so together they pass at most one
     * sample per interval.
     */
    private long lastSampleTime;

    private String holdingMode = "unknown";

    /**
     * Written by HeadingCallback and sent as the azimuth in every onPositionChanged call.
     */
    double course = 0.0;

    // low-pass filter is used;
    private float gravityEstimate[] = {(float) 0.0, (float) 0.0, (float) 0.0};
    /**
     * A reused buffer; each accepted accelerometer sample overwrites it before it is rotated.
     */
    private float linearAcceleration[] = {(float) 0.0, (float) 0.0, (float) 0.0};

    static {
        SensorMotionTracker.class.getCanonicalName();
    }

    public SensorMotionTracker(Context context, MotionForwarder ml) {
        this.motionListener = ml;

        if (this.motionListener != null) {
            // The initial "unknown" mode is reported before any gravity event arrives, so
            // listeners start with a defined holding mode.
            this.motionListener.onMessage(holdingMode);
        }

        // 100 000 µs, so forwarded acceleration samples are at least 100 ms apart.
        this.sampleIntervalUs = 100 * 1000;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        this.linearAccelerationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        this.gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);


        // Initialize the appropriate orientation sensor. Use sensor fusion if
        // a gyroscope is available. Otherwise default to the accelerometer
        // and magnetometer.
        PackageManager pm = context.getPackageManager();
        boolean hasGyroscope = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        if (hasGyroscope) {
            this.orientationProvider = new GyroscopeOrientation(this.sensorManager);
        } else {
            this.orientationProvider = new AccelMagOrientation(this.sensorManager);
        }

        // Register for heading updates.
        OrientationProvider.register(context, new HeadingCallback(this));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            // Accepts the first event, then only events at least 100 ms after the last accepted
            // one; with lastSampleTime 1000, an event at 1080 is dropped and one at 1100 passes.
            if (this.lastSampleTime == 0 || SystemClock.elapsedRealtime() - (long) (this.sampleIntervalUs / 1000.0) >= this.lastSampleTime) {
                this.lastSampleTime = SystemClock.elapsedRealtime();
                RawSample rawData = new RawSample(event.values);
                transformToWorld(event.values);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {  // detect the holding mode

            String mode = "";
            // Checks run in order and the first match wins, so (2.0, 8.5, 0) is classed as swing,
            // not pocket, because the x test comes first.
            if (Math.abs(event.values[2]) > (float) 9.7 && Math.abs(event.values[0]) < (float) 0.3 && Math.abs(event.values[1]) < (float) 0.3) { // on table
                mode = "MODE_ON_TABLE";
            } else if (Math.abs(event.values[0]) > (float) 1.4 && Math.abs(event.values[0]) < (float) 6.0) { // Arm swing
                mode = "MODE_SWING";
            } else if (event.values[1] > (float) 8.0) {
                mode = "MODE_POCKET";
            } else if (event.values[1] > (float) 6.0) {
                mode = "MODE_HOLDING_PORTRAIT";
            } else if (event.values[0] >= (float) 5.0) {
                mode = "MODE_HOLDING_LANDSCAPE_X_UP";
            } else if (event.values[0] <= (float) -5.0) {
                mode = "MODE_HOLDING_LANDSCAPE_X_DOWN";
            } else {
                mode = "MODE_HOLDING_PORTRAIT";
            }

            // Only a change is reported, so repeated events with the same mode send a single
            // message.
            if (!mode.equals(this.holdingMode)) {
                this.holdingMode = mode;
                if (this.motionListener != null) {
                    this.motionListener.onMessage(this.holdingMode);
                }

            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER ) {
            if (this.lastSampleTime == 0 || SystemClock.elapsedRealtime() - (long) (this.sampleIntervalUs / 1000.0) >= this.lastSampleTime) {
                this.lastSampleTime = SystemClock.elapsedRealtime();

                //Simple low pass filter
                final float alpha = (float) 0.9;
                // Keeps 90% of the old estimate per sample, starting from zero; a steady 9.81 on z
                // reaches about 65% of it after ten samples, since 1 − 0.9^10 ≈ 0.65.
                gravityEstimate[0] = gravityEstimate[0] * alpha + event.values[0] * (1 - alpha);
                gravityEstimate[1] = gravityEstimate[1] * alpha + event.values[1] * (1 - alpha);
                gravityEstimate[2] = gravityEstimate[2] * alpha + event.values[2] * (1 - alpha);

                linearAcceleration[0] = event.values[0] - gravityEstimate[0];
                linearAcceleration[1] = event.values[1] - gravityEstimate[1];
                linearAcceleration[2] = event.values[2] - gravityEstimate[2];

                RawSample rawData = new RawSample(linearAcceleration);
                transformToWorld(linearAcceleration);

            }

        }

    }

    /**
     * Multiplies the acceleration by the upper-left 3×3 part of the rotation matrix. Rows start at
     * indices 0, 4 and 8, giving world x, y and z, and the forwarder uses z.
     */
    private void transformToWorld(float acceleration[]) {
        if (this.orientationProvider != null) {
            // current orientation angles
            float[] o = new float[3];
            this.orientationProvider.getOrientation(o);
            OrientationData data = new OrientationData(o[0], o[1], o[2]);

            // Sends the heading from course rather than the provider's own azimuth o[0], together
            // with the provider's pitch and roll.
            this.motionListener.onPositionChanged(this.course, data.pitch, data.roll);

            RotationMatrix mat = new RotationMatrix();
            this.orientationProvider.copyRotationTo(mat);

            // rotate the acceleration into the world frame
            float[] a = mat.matrix;

            float[] result = {
                    a[0] * acceleration[0] + a[1] * acceleration[1] + a[2] * acceleration[2],
                    a[4] * acceleration[0] + a[5] * acceleration[1] + a[6] * acceleration[2],
                    a[8] * acceleration[0] + a[9] * acceleration[1] + a[10] * acceleration[2],};

            this.motionListener.onResult(new RawSample(result));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
