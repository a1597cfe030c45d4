/*
 * Holds one iBeacon reading: proximity UUID, major, minor, RSSI, calibrated power, battery level,
 * sending device and time seen. The constructor also stores a CRC-16 of the identifiers, and
 * getDistance turns RSSI and calibrated power into metres. Equality and hashing use only UUID,
 * major and minor, so all readings of one beacon fall on one key in a hash map.
 */
package com.elderex.beacon;

import android.bluetooth.BluetoothDevice;

import java.util.Date;

/**
 * A beacon read from an iBeacon advertisement: identifiers, signal readings and the device that sent it.
 * Two beacons are equal when their proximity UUID, major and minor are.
 */
public class UBeacon {

    private String proximityUuid;
    private int major;
    private int minor;
    private int rssi;
    private int txPower;
    private int batteryLevel;
    private int crc16;
    private BluetoothDevice bluetoothDevice;
    private Date lastSeen;

    public UBeacon(String proximityUuid, int major, int minor, int rssi, int txPower, int batteryLevel,
                   BluetoothDevice bluetoothDevice, Date lastSeen) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
        this.txPower = txPower;
        this.batteryLevel = batteryLevel;
        this.bluetoothDevice = bluetoothDevice;
        this.lastSeen = lastSeen;
        // The CRC input joins UUID, major, a colon and minor with no separator before major, so
        // UUID ending ab with major 1 and minor 2 gives text ending ab1:2; a null UUID enters as
        // the text null.
        this.crc16 = crc16((proximityUuid + major + ":" + minor).getBytes());
    }

    /**
     * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) of the given bytes.
     */
    static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                // Bits shifted past bit 15 stay in the int, but only bit 15 is tested, so they
                // never reach the low 16 bits and the mask on return drops them.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTxPower() {
        return txPower;
    }

    /**
     * Distance in metres estimated from the RSSI and the calibrated power at 1 m; -1 when unknown.
     */
    public double getDistance() {
        if (rssi == 0 || txPower == 0) {
            return -1;
        }
        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {
            // Below a ratio of 1 the reading is stronger than the 1 m power: rssi -50 with txPower
            // -59 gives ratio 0.847 and about 0.19 m, while rssi -75 takes the formula below and
            // gives about 5.83 m.
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getCrc16() {
        return crc16;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UBeacon)) {
            return false;
        }
        UBeacon other = (UBeacon) o;
        return major == other.major && minor == other.minor
                && (proximityUuid == null ? other.proximityUuid == null : proximityUuid.equalsIgnoreCase(other.proximityUuid));
    }

    @Override
    public int hashCode() {
        return 31 * (31 * major + minor) + (proximityUuid == null ? 0 : proximityUuid.toLowerCase().hashCode());
    }

    @Override
    public String toString() {
        return "UBeacon{uuid=" + proximityUuid + ", major=" + major + ", minor=" + minor + ", rssi=" + rssi + "}";
    }
}
