/*
 * Bridges the sensor tracker to the motion monitor. Each world-frame sample's z component goes to
 * a new step task, and orientation, holding-mode and course callbacks are passed on to every
 * listener registered with the monitor.
 */
package com.elderex.indoorlocation.obfuscated;

import android.os.AsyncTask;

import com.elderex.indoorlocation.ElderexMotionMonitorListener;

/**
 * Handles user step detected.
 */
public final class MotionForwarder implements LocationCallback {
    private MotionMonitor owner;

    public MotionForwarder(MotionMonitor motionMonitor) {
        owner = motionMonitor;
    }

    @Override
    public final void onResult(RawSample data) {
        (owner.new StepComputeTask((byte) 0))
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, data.values[2]);
    }

    @Override
    public final void onPositionChanged(double azim, double pitch, double roll) {
        for (final ElderexMotionMonitorListener l : owner.listeners) {
            l.onOrientationUpdated(azim, pitch, roll);
        }
    }

    @Override
    public final void onMessage(String mode) {
        for (final ElderexMotionMonitorListener l : owner.listeners) {
            l.onHoldingModeChanged(mode);
        }
    }

    @Override
    public final void onHeading(double heading) {
        // The stored heading is converted from radians to degrees (π/2 becomes 90) and is stamped
        // onto new steps; listeners receive the value as it came in.
        owner.heading = (float) (((double) 180) * heading / Math.PI);
        for (final ElderexMotionMonitorListener l : owner.listeners) {
            l.onCourseChanged(heading);
        }
    }
}
