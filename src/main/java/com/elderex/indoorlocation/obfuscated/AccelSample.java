/*
 * Holds one filtered vertical-acceleration sample with its arrival time, plus flags that step
 * detection sets to mark it as a peak, a valley, or a peak already counted as a step.
 */
package com.elderex.indoorlocation.obfuscated;

import java.util.Date;

/**
 * Data record type for accelerometer sampling.
 */
public final class AccelSample {
    final Date timeStamp;
    final float value;

    boolean isPeak = false;
    boolean isValley = false;
    boolean reported = false;

    AccelSample(Date timeStamp, float value) {
        this.timeStamp = timeStamp;
        this.value = value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AccelSample that = (AccelSample) o;

        // Two samples are equal when their times match and their values agree within the precision
        // 5 given to GeoMath.isEqualWithPrecision; the edge lookup in MotionMonitor.detectSteps
        // relies on this match.
        if (this.timeStamp.equals(that.timeStamp)) {
            if (GeoMath.isEqualWithPrecision(this.value, that.value, 5)) {
                return true;
            }
        }

        return false;
    }
}
