/*
 * Groups sensor readings collected at the same moment, copied from a Builder when the snapshot is
 * constructed; any reading may be null. The heading, speed, position, altitude and step readings
 * are public and final. The raw sensor readings are private and appear only through toString.
 */
package com.elderex.indoorlocation.obfuscated;

/**
 * Holds sensor readings that were collected at the same time.
 *
 * @hide
 */

public final class SensorSnapshot {
    public final SensorReading headingReading;
    public final SensorReading speedReading;
    public final SensorReading positionReading;
    public final SensorReading altitudeReading;
    public final SensorReading stepReading;
    private SensorReading accelerometerReading;
    private SensorReading gyroscopeReading;
    private SensorReading magnetometerReading;
    private SensorReading linearAccelerationReading;
    private SensorReading gravityReading;
    private SensorReading rotationVectorReading;
    private SensorReading proximityReading;
    private SensorReading pressureReading;
    private SensorReading lightReading;
    private SensorReading temperatureReading;
    private SensorReading stepCounterReading;
    private SensorReading orientationReading;
    private SensorReading humidityReading;
    private SensorReading ambientTemperatureReading;
    private SensorReading significantMotionReading;
    private SensorReading tiltReading;

    /**
     * Package-visible entry point; the byte argument is ignored and construction passes to the
     * private constructor.
     */
    SensorSnapshot(Builder builder, byte b) {
        this(builder);
    }

    /**
     * Copies each reference from the builder, so later assignments to builder fields do not change
     * this snapshot, although the reading objects themselves are shared.
     */
    private SensorSnapshot(Builder builder) {
        this.accelerometerReading = builder.accelerometerReading;
        this.gyroscopeReading = builder.gyroscopeReading;
        this.magnetometerReading = builder.magnetometerReading;
        this.linearAccelerationReading = builder.linearAccelerationReading;
        this.gravityReading = builder.gravityReading;
        this.rotationVectorReading = builder.rotationVectorReading;
        this.proximityReading = builder.proximityReading;
        this.pressureReading = builder.pressureReading;
        this.lightReading = builder.lightReading;
        this.temperatureReading = builder.temperatureReading;
        this.stepCounterReading = builder.stepCounterReading;
        this.orientationReading = builder.orientationReading;
        this.humidityReading = builder.humidityReading;
        this.ambientTemperatureReading = builder.ambientTemperatureReading;
        this.significantMotionReading = builder.significantMotionReading;
        this.headingReading = builder.headingReading;
        this.speedReading = builder.speedReading;
        this.positionReading = builder.positionReading;
        this.altitudeReading = builder.altitudeReading;
        this.tiltReading = builder.tiltReading;
        this.stepReading = builder.stepReading;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        if (this.orientationReading != null) {
            sb.append(this.orientationReading.toString());
        }
        if (this.ambientTemperatureReading != null) {
            sb.append(this.ambientTemperatureReading.toString());
        }
        if (this.significantMotionReading != null) {
            sb.append(this.significantMotionReading.toString());
        }
        if (this.humidityReading != null) {
            sb.append(this.humidityReading.toString());
        }
        if (this.headingReading != null) {
            sb.append(this.headingReading.toString());
        }
        if (this.speedReading != null) {
            sb.append(this.speedReading.toString());
        }
        if (this.positionReading != null) {
            sb.append(this.positionReading.toString());
        }
        if (this.altitudeReading != null) {
            sb.append(this.altitudeReading.toString());
        }
        if (this.tiltReading != null) {
            sb.append(this.tiltReading.toString());
        }
        if (this.stepReading != null) {
            sb.append(this.stepReading.toString());
        }
        if (this.stepCounterReading != null) {
            sb.append(this.stepCounterReading.toString());
        }
        if (this.accelerometerReading != null) {
            sb.append(this.accelerometerReading.toString());
        }
        if (this.gyroscopeReading != null) {
            sb.append(this.gyroscopeReading.toString());
        }
        if (this.magnetometerReading != null) {
            sb.append(this.magnetometerReading.toString());
        }
        if (this.linearAccelerationReading != null) {
            sb.append(this.linearAccelerationReading.toString());
        }
        if (this.gravityReading != null) {
            sb.append(this.gravityReading.toString());
        }
        if (this.rotationVectorReading != null) {
            sb.append(this.rotationVectorReading.toString());
        }
        if (this.proximityReading != null) {
            sb.append(this.proximityReading.toString());
        }
        if (this.pressureReading != null) {
            sb.append(this.pressureReading.toString());
        }
        if (this.lightReading != null) {
            sb.append(this.lightReading.toString());
        }
        if (this.temperatureReading != null) {
            sb.append(this.temperatureReading.toString());
        }

        return sb.toString();
    }

    /**
     * Carries one package-visible field for each snapshot reading. The snapshot constructor copies
     * each field as it finds it, and any field left unset stays null and is skipped by toString.
     */
    public static final class Builder {
        SensorReading accelerometerReading;
        SensorReading gyroscopeReading;
        SensorReading magnetometerReading;
        SensorReading linearAccelerationReading;
        SensorReading gravityReading;
        SensorReading rotationVectorReading;
        SensorReading proximityReading;
        SensorReading pressureReading;
        SensorReading lightReading;
        SensorReading temperatureReading;
        SensorReading stepCounterReading;
        SensorReading orientationReading;
        SensorReading humidityReading;
        SensorReading ambientTemperatureReading;
        SensorReading significantMotionReading;
        SensorReading headingReading;
        SensorReading speedReading;
        SensorReading positionReading;
        SensorReading altitudeReading;
        SensorReading tiltReading;
        SensorReading stepReading;
    }
}
