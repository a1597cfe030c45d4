/*
 * Runs Bluetooth LE scans while any region is monitored or ranged, parses iBeacon frames from each
 * advertisement into a per-period table, and at each period end turns that table into mean-RSSI
 * UBeacons. It then updates which monitored regions the device is inside, firing entry and exit,
 * and hands each ranged region its matching beacons. Region changes and unBind all go through
 * updateScanning, which starts or stops the scanner and the scanCycle timer together.
 */
package com.elderex.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import com.elderex.beacon.notifier.ElderexNotifierListener;
import com.elderex.beacon.service.UBeaconService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans Bluetooth LE advertisements, reads iBeacons from them, and reports, once per scan period, the
 * beacons ranged in each ranged region and the entries into and exits from each monitored region.
 */
public class UBeaconManager {

    public static final String TAG = UBeaconManager.class.getCanonicalName();
    /** Apple's company identifier, under which iBeacon frames are advertised. */
    static final int IBEACON_COMPANY_ID = 0x004C;
    static final ParcelUuid BATTERY_SERVICE = ParcelUuid.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /** A monitored region is left when none of its beacons was seen for this long. */
    static final long REGION_EXIT_MS = 10000;

    private static UBeaconManager instance;

    private final Context context;
    /**
     * Scan cycles and period reports run on the main thread, so notifier callbacks are made there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ElderexNotifierListener rangeNotifier;
    private ElderexNotifierListener monitorNotifier;
    private ScanningStrategy scanningStrategy = new ScanningStrategy();
    private final Map<UBeaconConsumer, ServiceConnection> consumers = new HashMap<>();
    private final Set<Region> monitoredRegions = new HashSet<>();
    private final Set<Region> rangedRegions = new HashSet<>();
    /**
     * Monitored regions the device is currently inside, mapped to the last time, in ms, one of
     * their beacons was heard.
     */
    private final Map<Region, Long> regionsInside = new HashMap<>();
    /** Beacons heard during the current scan period, with the sum and count of their RSSI readings. */
    private final Map<UBeacon, int[]> heard = new LinkedHashMap<>();
    private BluetoothLeScanner scanner;
    /**
     * True between a successful startScan and either stopScan or a scan failure; updateScanning
     * reads it to avoid starting twice.
     */
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onAdvertisement(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onAdvertisement(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "Bluetooth LE scan failed: " + errorCode);
            // Clearing the flag lets the next scanCycle tick or region change call startScan
            // again.
            scanning = false;
        }
    };

    private final Runnable scanCycle = new Runnable() {
        @Override
        public void run() {
            endScanPeriod();
            // With a rest period, the scanner is stopped after each period and restarted by
            // updateScanning once the rest ends, provided a region is still monitored or ranged.
            if (scanningStrategy.foregroundRangingBetweenScanPeriod > 0) {
                stopScan();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateScanning();
                    }
                }, scanningStrategy.foregroundRangingBetweenScanPeriod);
            } else if (scanning) {
                // No rest: the scan keeps running and the next period ends
                // foregroundRangingScanPeriod ms later.
                handler.postDelayed(this, scanningStrategy.foregroundRangingScanPeriod);
            } else {
                // The scan has failed; updateScanning tries to start a new one, and if it cannot,
                // the cycle stays stopped until the next region change.
                updateScanning();
            }
        }
    };

    public static synchronized UBeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to an
            // Activity passed in.
            instance = new UBeaconManager(context.getApplicationContext());
        }
        return instance;
    }

    private UBeaconManager(Context context) {
        this.context = context;
    }

    public void setRangeNotifier(ElderexNotifierListener notifier) {
        rangeNotifier = notifier;
    }

    public void setMonitorNotifier(ElderexNotifierListener notifier) {
        monitorNotifier = notifier;
    }

    public void setScanningStrategy(ScanningStrategy scanningStrategy) {
        // A null strategy is ignored; the new one applies from the next scheduled period.
        if (scanningStrategy != null) {
            this.scanningStrategy = scanningStrategy;
        }
    }

    /**
     * Binds the consumer to the beacon service; the consumer is told once the service is connected.
     */
    public void bind(final UBeaconConsumer consumer) {
        if (consumers.containsKey(consumer)) {
            return;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                consumer.onIBeaconServiceConnect();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        consumers.put(consumer, connection);
        consumer.bindService(new Intent(consumer.getApplicationContext(), UBeaconService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    public void unBind(UBeaconConsumer consumer) {
        ServiceConnection connection = consumers.remove(consumer);
        if (connection != null) {
            consumer.unbindService(connection);
        }
        // Once no consumer is left, every region and inside state is dropped and updateScanning
        // stops the scanner.
        if (consumers.isEmpty()) {
            monitoredRegions.clear();
            rangedRegions.clear();
            regionsInside.clear();
            updateScanning();
        }
    }

    public boolean isBound(UBeaconConsumer consumer) {
        return consumers.containsKey(consumer);
    }

    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException {
        monitoredRegions.add(region);
        updateScanning();
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        monitoredRegions.remove(region);
        // Forgetting the inside state means a later restart of monitoring reports entry again when
        // the region is next seen.
        regionsInside.remove(region);
        updateScanning();
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
        updateScanning();
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
        updateScanning();
    }

    /**
     * Scans while a region is monitored or ranged, and stops otherwise.
     */
    private void updateScanning() {
        boolean wanted = !monitoredRegions.isEmpty() || !rangedRegions.isEmpty();
        if (wanted && !scanning) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            // No BluetoothManager, no adapter or a disabled adapter all leave scanner null, and
            // scanning stays false so a later call retries.
            scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                Log.w(TAG, "Bluetooth is off, no beacon scan");
                return;
            }
            try {
                // No filters, so every advertisement reaches scanCallback and onAdvertisement does
                // the iBeacon filtering.
                scanner.startScan(null, new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
            } catch (SecurityException e) {
                Log.e(TAG, "Bluetooth scan not permitted", e);
                return;
            }
            scanning = true;
            // Removing a pending tick first keeps only one scanCycle chain alive.
            handler.removeCallbacks(scanCycle);
            handler.postDelayed(scanCycle, scanningStrategy.foregroundRangingScanPeriod);
        } else if (!wanted && scanning) {
            handler.removeCallbacks(scanCycle);
            stopScan();
        }
    }

    private void stopScan() {
        if (scanning && scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException | IllegalStateException e) {
                Log.e(TAG, "Could not stop the Bluetooth scan", e);
            }
        }
        scanning = false;
    }

    /**
     * Reads an iBeacon frame (0x02 0x15, 16-byte UUID, major, minor, measured power) from the
     * manufacturer data; the battery level comes from the battery service data when advertised.
     */
    private void onAdvertisement(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        byte[] data = record.getManufacturerSpecificData(IBEACON_COMPANY_ID);
        // The manufacturer data excludes the company ID; an iBeacon frame starts 0x02 0x15 and
        // needs 2 + 16 + 2 + 2 + 1 = 23 bytes for type, UUID, major, minor and measured power.
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return;
        }
        // With the default threshold of -100, a reading of -101 is dropped and -100 is kept.
        if (result.getRssi() < scanningStrategy.rssiThreshold) {
            return;
        }
        StringBuilder uuid = new StringBuilder();
        for (int i = 2; i < 18; i++) {
            // Dashes before bytes 6, 8, 10 and 12 split the 32 hex digits into groups of 8, 4, 4,
            // 4 and 12.
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                uuid.append('-');
            }
            uuid.append(String.format("%02x", data[i] & 0xFF));
        }
        // Major and minor are big-endian: bytes 0x01 0x02 give 258.
        int major = ((data[18] & 0xFF) << 8) | (data[19] & 0xFF);
        int minor = ((data[20] & 0xFF) << 8) | (data[21] & 0xFF);
        byte[] battery = record.getServiceData(BATTERY_SERVICE);
        int batteryLevel = battery != null && battery.length > 0 ? battery[0] & 0xFF : 0;
        // data[22] is a signed byte, so 0xC5 becomes txPower -59; battery level is 0 when no
        // battery service data is advertised.
        UBeacon beacon = new UBeacon(uuid.toString(), major, minor, result.getRssi(), data[22], batteryLevel,
                result.getDevice(), new Date(System.currentTimeMillis()));
        // heard is shared with endScanPeriod, which drains it under the same lock.
        synchronized (heard) {
            // Removing before putting stores the newest UBeacon as the key, since put keeps an
            // existing equal key, and moves the beacon to the end of the insertion order.
            int[] readings = heard.remove(beacon);
            if (readings == null) {
                readings = new int[2];
            }
            readings[0] += result.getRssi();
            readings[1]++;
            heard.put(beacon, readings);
        }
    }

    /**
     * Reports the beacons heard in the period that ends, with their mean RSSI.
     */
    private void endScanPeriod() {
        List<UBeacon> beacons = new ArrayList<>();
        synchronized (heard) {
            for (Map.Entry<UBeacon, int[]> entry : heard.entrySet()) {
                UBeacon last = entry.getKey();
                int[] readings = entry.getValue();
                // Each beacon's RSSI becomes the integer mean of the period: readings -70 and -73
                // sum to -143, and -143 / 2 truncates to -71. Other fields come from the latest
                // reading.
                beacons.add(new UBeacon(last.getProximityUuid(), last.getMajor(), last.getMinor(),
                        readings[0] / readings[1], last.getTxPower(), last.getBatteryLevel(),
                        last.getBluetoothDevice(), last.getLastSeen()));
            }
            heard.clear();
        }
        long now = System.currentTimeMillis();
        // Iterating over copies lets notifier callbacks start or stop regions without disturbing
        // the loop.
        for (Region region : new ArrayList<>(monitoredRegions)) {
            boolean seen = !inRegion(region, beacons).isEmpty();
            Long lastSeen = regionsInside.get(region);
            if (seen) {
                regionsInside.put(region, now);
                // Entry is reported only when the region had no inside record; while its beacons
                // keep being heard, only the timestamp is refreshed.
                if (lastSeen == null && monitorNotifier != null) {
                    monitorNotifier.enteredRegion(region);
                }
            } else if (lastSeen != null && now - lastSeen > REGION_EXIT_MS) {
                regionsInside.remove(region);
                if (monitorNotifier != null) {
                    monitorNotifier.exitedRegion(region);
                }
            }
        }
        for (Region region : new ArrayList<>(rangedRegions)) {
            if (rangeNotifier != null) {
                // Every ranged region is reported each period, with an empty list when none of its
                // beacons was heard.
                rangeNotifier.rangedBeacons(region, inRegion(region, beacons));
            }
        }
    }

    /**
     * Keeps the order of heard, which is the order of each beacon's last reading in the period.
     */
    private static List<UBeacon> inRegion(Region region, List<UBeacon> beacons) {
        List<UBeacon> result = new ArrayList<>();
        for (UBeacon beacon : beacons) {
            if (region.matches(beacon)) {
                result.add(beacon);
            }
        }
        return result;
    }
}
