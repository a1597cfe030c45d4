/*
 * Callbacks for indoor location output: position, nearest navigable point, zone and beacon, plus
 * changes of current zones, ranged beacons, map and level, and whether the user moves.
 */
package com.elderex.indoorlocation;

import java.util.List;

/**
 * Receives the indoor position updates on the main thread.
 */
public interface ElderexIndoorLocationDelegate {

    void positionChanged(ElderexPositionUpdate positionUpdate);

    void closestNavigablePointChanged(ElderexPositionUpdate positionUpdate);

    void closestZoneChanged(ElderexPositionUpdate positionUpdate);

    void closestBeaconChanged(ElderexPositionUpdate positionUpdate);

    void zonesChanged(List<ElderexZone> zones);

    void beaconsUpdated(List<ILBeacon> beacons);

    void mapChanged(String mapUuid, int level);

    void movementChanged(boolean isMoving);
}
