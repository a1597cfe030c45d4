package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionTest {

    private final List<Float> azimuths = new CopyOnWriteArrayList<>();
    private final List<ElderexStep> steps = new CopyOnWriteArrayList<>();
    private ShadowSensorManager sensors;
    private SensorManager sensorManager;

    @Before
    public void setUp() throws Exception {
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        sensorManager = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sensorManager);
        for (int type : new int[]{Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GRAVITY}) {
            sensors.addSensor(ShadowSensor.newInstance(type));
        }

        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();
        manager.setCompassListener(azimuths::add);
        manager.setMotionListener(new ElderexMotionMonitorListener() {
            @Override
            public void onStepDetected(ElderexStep step) {
                steps.add(step);
            }

            @Override
            public void onOrientationUpdated(double yaw, double pitch, double roll) {
            }

            @Override
            public void onHoldingModeChanged(String holdingMode) {
            }

            @Override
            public void onSpeedChanged(float speed) {
            }

            @Override
            public void onCourseChanged(double course) {
            }

            @Override
            public void onMovementChanged(boolean isMoving) {
            }

            @Override
            public void onVerticalAccelerationUpdate(float verticalAcceleration) {
            }
        });
        final boolean[] started = new boolean[1];
        manager.start(new ElderexStartCallback() {
            @Override
            public void onSuccess() {
                started[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onRestartedAfterContentAutoUpdated() {
            }
        });
        ElderexTestSupport.idleUntil(() -> started[0]);
    }

    private void sense(int type, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(type)).setValues(values).build());
    }

    /** The device, flat, turned 90 degrees clockwise from north: rotation of -90 degrees about z. */
    private void faceEast() {
        float half = (float) Math.sin(-Math.PI / 4);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, half, (float) Math.cos(-Math.PI / 4));
    }

    @Test
    public void compassGivesTheAzimuthInDegrees() {
        faceEast();

        assertEquals(90f, azimuths.get(azimuths.size() - 1), 0.5f);
    }

    @Test
    public void walkingGivesSteps() throws Exception {
        faceEast();
        float[] bounce = {0f, 2.5f, 0f, -2.5f};
        for (int i = 0; i < 24 && steps.size() < 2; i++) {
            sense(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, bounce[i % 4]);
            advance(100);
            Thread.sleep(80);
            advance(0);
        }
        ElderexTestSupport.idleUntil(() -> steps.size() >= 2);

        assertEquals(90.0, steps.get(0).azimuth, 1.0);
        assertTrue(steps.get(0).length > 0);
    }
}
