/*
 * Holds one beacon's map placement and calibration, identified by its major and minor values, and
 * can wrap a live UBeacon scan result for signal readings. The signal getters delegate to that
 * UBeacon and return fixed fallbacks while none is attached. Equality and hashing use only major
 * and minor, so a beacon loaded from map JSON and one built from a scan compare equal. The static
 * check accepts a beacon only when its RSSI and distance are inside the thresholds.
 */
package com.elderex.indoorlocation.implementation;

import android.bluetooth.BluetoothDevice;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.beacon.UBeacon;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;

import java.util.Date;

@JsonObject
public class ILBeacon
        implements com.elderex.indoorlocation.ILBeacon
{
    /** Coordinates in map coordinates system */
    ElderexPoint position;
    /**
     * Serialized copy of position.x; position is not a JSON field, so the mapper rebuilds it from
     * pos_x and pos_y.
     */
    @JsonField
    public double pos_x;
    @JsonField
    public double pos_y;

    /** mapUuid of the map the beacon belongs to */
    private String mapUuid;

    /** Coordinates in geographical coordinates system */
    private ElderexCoordinates2D geographicalPosition;

    /**
     * Together with minor, the whole identity used by equals, hashCode, setUBeacon and
     * matchesUBeacon.
     */
    @JsonField
    public int major;
    @JsonField
    public int minor;

    @JsonField
    public double calibration;

    /**
     * Beacon weight used in the position computation
     * high weight = a lot of influence in position calculation; low weight = less influence
     */
    public double weight = 0.0;

    /**
     * Null until a scan result is attached.
     */
    private UBeacon uBeacon;

    /**
     * Written only through the boolean overload of isValidatedForPositionCalculation.
     */
    private boolean validatedForPositionCalculation = false;

    /**
     * Minimum acceptable rssi for the beacon signal.
     */
    public static double MIN_ACCEPTABLE_BEACON_RSSI = -75.0;

    /**
     * Minimum acceptable beacon distance accuracy in meters.
     */
    public static double MIN_ACCEPTABLE_BEACON_ACCURACY = 12.0;

    /**
     * Was this beacon used in the current position computation
     */
    boolean usedForPositionComputation = false;


    /**
     * Used by the JSON mapper, which fills the fields afterwards.
     */
    public ILBeacon()
    {
    }


    /**
     * Sets position and pos_x/pos_y from the same values so they agree from the start.
     */
    public ILBeacon(int major, int minor, double posX, double posY, double calibration)
    {
        this.major = major;
        this.minor = minor;
        this.position = new ElderexPoint(posX, posY);
        this.pos_x = posX;
        this.pos_y = posY;
        this.calibration = calibration;
    }


    /**
     * Position stays null and calibration 0.0 until they are set.
     */
    public ILBeacon(UBeacon uBeacon)
    {
        major = uBeacon.getMajor();
        minor = uBeacon.getMinor();
        this.uBeacon = uBeacon;
    }


    /**
     * Shares the source's position, geographical position and UBeacon objects;
     * usedForPositionComputation is not copied and stays false.
     */
    public ILBeacon(ILBeacon iLBeacon)
    {
        major = iLBeacon.getMajor();
        minor = iLBeacon.getMinor();
        mapUuid = iLBeacon.getMapUuid();
        position = iLBeacon.getPosition();
        pos_x = iLBeacon.pos_x;
        pos_y = iLBeacon.pos_y;
        validatedForPositionCalculation = iLBeacon.isValidatedForPositionCalculation();
        geographicalPosition = iLBeacon.getGeographicalPosition();
        weight = iLBeacon.weight;
        calibration = iLBeacon.calibration;
        uBeacon = iLBeacon.getUBeacon();
    }


    public void setMapUuid(String mapUuid)
    {
        this.mapUuid = mapUuid;
    }


    @Override
    public String getMapUuid()
    {
        return mapUuid;
    }


    public void setGeographicalPosition(ElderexCoordinates2D geographicalPosition)
    {
        this.geographicalPosition = geographicalPosition;
    }


    public void setUBeacon(UBeacon uBeacon)
    {
        // A UBeacon with a different major or minor is ignored and the current one is kept.
        if (major == uBeacon.getMajor() && minor == uBeacon.getMinor())
        {
            this.uBeacon = uBeacon;
        }
    }


    @Override
    public UBeacon getUBeacon()
    {
        return this.uBeacon;
    }


    @Override
    public boolean equals(Object o)
    {
        if (o != null && getClass() == o.getClass())
        {
            ILBeacon b = (ILBeacon) o;
            return (major == b.major && minor == b.minor);
        }
        else
        {
            return false;
        }
    }


    @Override
    public int hashCode()
    {
        // Uses the same fields as equals; major 2, minor 5 gives 31 * 2 + 5 = 67.
        return 31 * major + minor;
    }


    @Override
    public int getMajor()
    {
        return major;
    }


    @Override
    public int getMinor()
    {
        return minor;
    }


    @Override
    public double getRssi()
    {
        return uBeacon != null ? uBeacon.getRssi() : 0;
    }


    @Override
    public int getCrc16()
    {
        return uBeacon != null ? uBeacon.getCrc16() : 0;
    }


    @Override
    public String getProximityUuid()
    {
        return uBeacon != null ? uBeacon.getProximityUuid() : null;
    }


    @Override
    public double getDistance()
    {
        return uBeacon != null ? uBeacon.getDistance() : -1;
    }


    @Override
    public int getTxPower()
    {
        return uBeacon != null ? uBeacon.getTxPower() : 0;
    }


    @Override
    public ElderexPoint getPosition()
    {
        return  position;
    }

    /**
     * Keeps pos_x and pos_y in step with the point so serialize writes the new coordinates; a null
     * position throws.
     */
    public void setPosition(ElderexPoint position) {
        this.position = position;
        this.pos_x = position.x;
        this.pos_y = position.y;
    }


    @Override
    public ElderexCoordinates2D getGeographicalPosition()
    {
        return geographicalPosition;
    }


    @Override
    public boolean isValidatedForPositionCalculation()
    {
        return validatedForPositionCalculation;
    }

    @Override
    public boolean wasUsedForPositionComputation() {
        return usedForPositionComputation;
    }


    @Override
    public int getBatteryLevel()
    {
        return uBeacon != null ? uBeacon.getBatteryLevel() : -1;
    }


    @Override
    public BluetoothDevice getBluetoothDevice()
    {
        return uBeacon != null ? uBeacon.getBluetoothDevice() : null;
    }


    @Override
    public Date getLastSeen()
    {
        return uBeacon != null ? uBeacon.getLastSeen() : null;
    }


    /**
     * Setter sharing its name with the getter above.
     */
    public void isValidatedForPositionCalculation(boolean validatedForPositionCalculation)
    {
        this.validatedForPositionCalculation = validatedForPositionCalculation;
    }


    public void setMajor(int major)
    {
        // Changing the wrapped UBeacon too keeps it matching this beacon under matchesUBeacon.
        if (uBeacon != null)
        {
            uBeacon.setMajor(major);
        }
        this.major = major;
    }


    public void setMinor(int minor)
    {
        if (uBeacon != null)
        {
            uBeacon.setMinor(minor);
        }
        this.minor = minor;
    }


    public static boolean isBeaconValidForPositionCalculation(ILBeacon beacon)
    {
        // Both limits are strict: RSSI -70 with distance 5 passes, while RSSI -80 or distance 12
        // fails.
        return (beacon.getRssi() > MIN_ACCEPTABLE_BEACON_RSSI && beacon.getDistance() < MIN_ACCEPTABLE_BEACON_ACCURACY) ? true : false;
    }


    public boolean matchesUBeacon(UBeacon uBeacon)
    {
        // The proximity UUID is not compared.
        return (this.major == uBeacon.getMajor() && this.minor == uBeacon.getMinor());
    }
}
