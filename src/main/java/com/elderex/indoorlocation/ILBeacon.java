/*
 * Beacon placed on an indoor map: its UBeacon and radio readings, its map position in pixels and
 * geographically, and flags for position computation.
 */
package com.elderex.indoorlocation;

import android.bluetooth.BluetoothDevice;

import com.elderex.beacon.UBeacon;

import java.util.Date;

/**
 * A beacon of an indoor map, with its latest radio readings.
 */
public interface ILBeacon {

    String getMapUuid();

    UBeacon getUBeacon();

    int getMajor();

    int getMinor();

    double getRssi();

    int getCrc16();

    String getProximityUuid();

    double getDistance();

    int getTxPower();

    ElderexPoint getPosition();

    ElderexCoordinates2D getGeographicalPosition();

    boolean isValidatedForPositionCalculation();

    boolean wasUsedForPositionComputation();

    int getBatteryLevel();

    BluetoothDevice getBluetoothDevice();

    Date getLastSeen();
}
