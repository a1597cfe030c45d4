package com.elderex.indoorlocation;

import java.util.Date;
import java.util.List;

/**
 * Snapshot of one localization result with no setters, though the positions, beacon, zones list
 * and timestamp are held by reference, so later changes by the caller show through the getters.
 */
public class ElderexPositionUpdate
{
    /**
     * Codes for updateOrigin. The constructor does not check them, so any int passed in is
     * returned unchanged by getUpdateOrigin.
     */
    public final static int UPDATE_ORIGIN_BEACONS = 0;
    public final static int UPDATE_ORIGIN_MOTION = 1;
    public final static int UPDATE_ORIGIN_GPS = 2;
    public final static int UPDATE_ORIGIN_UNKNOWN = 3;

    private ElderexPosition estimatedPosition;    /** Direct result of last localization procedure: weighted average of nearby beacons or triangulation */
    private ElderexPosition smoothedPosition;     /** Position updated by motion estimation */
    private ElderexPosition closestNavigablePoint;
    private ILBeacon closestBeacon;             /** Closest calibrated beacon among those used for positioning */
    private ElderexZone closestZone;
    private List<ElderexZone> zones;

    private Date timestamp;
    private int updateOrigin;
    private double accuracy;


    /**
     * Every argument is stored as given; null is accepted for any object and is what its getter
     * then returns.
     */
    public ElderexPositionUpdate(
            ElderexPosition estimatedPosition,
            ElderexPosition smoothedPosition,
            ElderexPosition closestNavigablePoint,
            ILBeacon closestBeacon,
            ElderexZone closestZone,
            List<ElderexZone> currentZones,
            Date timestamp,
            int updateOrigin,
            double accuracy)
    {
        this.estimatedPosition = estimatedPosition;
        this.smoothedPosition = smoothedPosition;
        this.closestNavigablePoint = closestNavigablePoint;
        this.closestBeacon = closestBeacon;
        this.closestZone = closestZone;
        // The list is kept, not copied, so adding or removing zones in the caller's list changes
        // what getZones returns.
        this.zones = currentZones;
        this.timestamp = timestamp;
        this.updateOrigin = updateOrigin;
        this.accuracy = accuracy;
    }


    /**
     * Direct result of last localization procedure: weighted average of nearby beacons or triangulation
     * @return
     */
    public ElderexPosition getEstimatedPosition()
    {
        return estimatedPosition;
    }


    /**
     * Position estimated by motion estimation method (if beacon-based positioning was unable to estimate position)
     * or position corrected by motion estimation algorithm
     * @return
     */
    public ElderexPosition getSmoothedPosition()
    {
        return smoothedPosition;
    }


    /**
     * Closest navigable point to the last estimated position
     * @return
     */
    public ElderexPosition getClosestNavigablePoint()
    {
        return closestNavigablePoint;
    }


    /**
     * Beacon being closest to estimated position
     * @return
     */
    public ILBeacon getClosestBeacon()
    {
        return closestBeacon;
    }


    /**
     * Zone closest to estimated position
     * @return
     */
    public ElderexZone getClosestZone()
    {
        return closestZone;
    }


    /**
     * Zones near estimated position
     * @return
     */
    public List<ElderexZone> getZones()
    {
        return zones;
    }


    /**
     * Timestamp of estimated position
     * @return
     */
    public Date getTimestamp()
    {
        return timestamp;
    }


    /**
     * Origin of last position update. Possible values: UPDATE_ORIGIN_BEACONS,
     * UPDATE_ORIGIN_MOTION, UPDATE_ORIGIN_GPS, UPDATE_ORIGIN_UNKNOWN.
     * @return
     */
    public int getUpdateOrigin()
    {
        return updateOrigin;
    }


    /**
     * Estimated accuracy in [m]
     * @return
     */
    public double getAccuracy()
    {
        return accuracy;
    }
}
