package com.elderex.indoorlocation.obfuscated;

/**
 * Receives heading data and forwards it to the motion listener.
 */
public final class HeadingCallback implements OrientationCallback {
    private SensorMotionTracker tracker;

    HeadingCallback(SensorMotionTracker sensorMotionTracker) {
        this.tracker = sensorMotionTracker;
    }

    @Override
    public final void onOrientationData(SensorReading data) {
        // MotionForwarder.onHeading treats this value as radians when converting it to degrees.
        this.tracker.course = data.values[0];
        this.tracker.motionListener.onHeading(this.tracker.course);
    }
}
