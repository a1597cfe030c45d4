package com.elderex.indoorlocation;

/**
 * Receives the steps and motion readings computed from the device's sensors.
 */
public interface ElderexMotionMonitorListener {

    void onStepDetected(ElderexStep step);

    void onOrientationUpdated(double yaw, double pitch, double roll);

    void onHoldingModeChanged(String holdingMode);

    void onSpeedChanged(float speed);

    void onCourseChanged(double course);

    void onMovementChanged(boolean isMoving);

    void onVerticalAccelerationUpdate(float verticalAcceleration);
}
