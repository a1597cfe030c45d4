package com.elderex.indoorlocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the device's part for the SDK tests: resets the SDK's singletons, runs the services the
 * SDK starts, and advertises iBeacons through the Bluetooth LE scanner shadow.
 */
public final class ElderexTestSupport {

    public static final String NAMESPACE = "YOUR_ELDEREX_NAMESPACE";
    public static final String PROXIMITY_UUID = "4f1c6a10-2b3d-4e5f-8a9b-0c1d2e3f4a5b";
    public static final String MAP_1 = "7a3e0c52-1d4b-4c6e-9f80-000000000001";
    public static final String MAP_2 = "7a3e0c52-1d4b-4c6e-9f80-000000000002";

    private static final Map<Class<?>, ServiceController<?>> services = new HashMap<>();

    private ElderexTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The SDK keeps singletons in static fields; each test starts from none. */
    public static void resetSdk() throws Exception {
        setStatic(com.elderex.indoorlocation.ElderexIndoorLocationSDK.class, "_SDK", null);
        setStatic(com.elderex.indoorlocation.ElderexIndoorLocationSDK.class, "_INSTANCE", null);
        setStatic(com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.class, "instance", null);
        setStatic(com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.class, "application", null);
        setStatic(com.elderex.beacon.monitor.UBeaconMonitor.class, "instance", null);
        setStatic(com.elderex.beacon.monitor.UBeaconMonitor.class, "_initialized", false);
        setStatic(com.elderex.beacon.UBeaconManager.class, "instance", null);
        setStatic(com.elderex.beacon.notifier.BeaconRangeNotifier.class, "instance", null);
        setStatic(Class.forName("com.elderex.log.Postman"), "postingInProgress", false);
        setStatic(Class.forName("com.elderex.log.Postman"), "postQueue", null);
        setStatic(Class.forName("com.elderex.log.Postman"), "uploadLogTaskList", new ArrayList<>());
        services.clear();
        // The SDK's AsyncTasks (ranging, centroid, steps, log vault, uploads) run at once on the
        // thread that starts them: their results follow the test's clock instead of racing it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        bindAsTheHost(com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService.class);
    }

    /** Creates the service and hands its binder to those who bind it, as the system does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void bindAsTheHost(Class type) {
        Intent intent = new Intent(context(), type);
        ServiceController controller = Robolectric.buildService(type, intent).create();
        services.put(type, controller);
        shadowOf((Application) context()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(context(), type), ((Service) controller.get()).onBind(intent));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, and the services the code starts, until the condition holds: the
     * SDK's own threads (content loading, HTTP) get up to a minute on a busy machine.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached in a minute");
            }
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the log uploads in flight: Volley hands their answers to the main looper, and an
     * answer left over would reach the next test's SDK.
     */
    public static void finishUploads() throws Exception {
        Field posting = Class.forName("com.elderex.log.Postman").getDeclaredField("postingInProgress");
        posting.setAccessible(true);
        idleUntil(() -> {
            try {
                return !posting.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** True once the SDK's loader thread has read the map; its map list is null until then. */
    public static boolean mapLoaded(ElderexIndoorLocationManager manager, String uuid) {
        try {
            return manager.getMapWithUuid(uuid) != null;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /** Advances the clock, running what falls due. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        runStartedServices();
    }

    /** Hands each intent the code passed to startService to its service, as the host does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void runStartedServices() {
        ShadowApplication app = shadowOf((Application) context());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class type = Class.forName(intent.getComponent().getClassName());
                ServiceController controller = services.get(type);
                if (controller != null && shadowOf((Service) controller.get()).isStoppedBySelf()) {
                    controller.destroy();
                    controller = null;
                }
                if (controller == null) {
                    controller = Robolectric.buildService(type, intent).create();
                    services.put(type, controller);
                }
                controller.withIntent(intent).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A device with Bluetooth LE on and the permissions a user grants. */
    public static void enableBluetooth() {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((Application) context()).grantPermissions("android.permission.BLUETOOTH_SCAN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        shadowOf(adapter()).setEnabled(true);
    }

    /** A device with a gyroscope and the sensors that give its heading and steps. */
    public static void enableMotionSensors() {
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE, true);
        for (int type : new int[]{Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_GRAVITY}) {
            shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(type));
        }
    }

    private static SensorManager sensorManager() {
        return (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
    }

    private static void sense(int type, float... values) {
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager().getDefaultSensor(type)).setValues(values).build());
    }

    /** The device, flat, turned 90 degrees clockwise from north: rotation of -90 degrees about z. */
    public static void faceEast() {
        float half = (float) Math.sin(-Math.PI / 4);
        sense(Sensor.TYPE_ROTATION_VECTOR, 0f, 0f, half, (float) Math.cos(-Math.PI / 4));
    }

    /** Bounces the device up and down, a tenth of a second per sample, until enough steps are seen. */
    public static void walk(List<?> steps, int count) throws InterruptedException {
        float[] bounce = {0f, 2.5f, 0f, -2.5f};
        for (int i = 0; i < count * 12 && steps.size() < count; i++) {
            sense(Sensor.TYPE_LINEAR_ACCELERATION, 0f, 0f, bounce[i % 4]);
            advance(100);
            Thread.sleep(80);
            advance(0);
        }
        idleUntil(() -> steps.size() >= count);
    }

    /** A start callback that notes its success in started[0]. */
    public static ElderexStartCallback noteStart(final boolean[] started) {
        return new ElderexStartCallback() {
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
        };
    }

    /** A motion listener that keeps the steps it hears. */
    public static ElderexMotionMonitorListener recordSteps(final List<ElderexStep> steps) {
        return new ElderexMotionMonitorListener() {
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
        };
    }

    public static BluetoothAdapter adapter() {
        return ((BluetoothManager) context().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Delivers one iBeacon advertisement (with its battery level) to the running scans. */
    public static void advertise(int major, int minor, int rssi, String deviceName, int battery) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        byte[] uuid = hex(PROXIMITY_UUID.replace("-", ""));
        record.write(26);
        record.write(0xFF);
        record.write(0x4C);
        record.write(0x00);
        record.write(0x02);
        record.write(0x15);
        record.write(uuid, 0, uuid.length);
        record.write(major >> 8);
        record.write(major & 0xFF);
        record.write(minor >> 8);
        record.write(minor & 0xFF);
        record.write(-59);
        record.write(4);
        record.write(0x16);
        record.write(0x0F);
        record.write(0x18);
        record.write(battery);
        String address = String.format("00:11:22:33:%02X:%02X", major & 0xFF, minor & 0xFF);
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(deviceName);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.toByteArray()), rssi,
                System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Loads the venue from the assets as ElderexManager does, and waits for the result. */
    public static ElderexIndoorLocationSDK loadFromAssets() throws Exception {
        ElderexIndoorLocationSDK sdk = ElderexIndoorLocationSDK.getSharedInstance(context());
        sdk.fetchRectifiedMapsOnly(true);
        final boolean[] done = new boolean[1];
        sdk.setNamespace(NAMESPACE, "elderex_indoor_location", new ElderexResultListener() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error(String message) {
                throw new AssertionError(message);
            }
        });
        idleUntil(() -> done[0]);
        return sdk;
    }
}
