package com.elderex.indoorlocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what the SDK tells its delegate.
 */
class RecordingDelegate implements ElderexIndoorLocationDelegate {

    final List<ElderexPositionUpdate> positions = new ArrayList<>();
    final List<List<ElderexZone>> zones = new ArrayList<>();
    final List<String> maps = new ArrayList<>();

    @Override
    public void positionChanged(ElderexPositionUpdate positionUpdate) {
        positions.add(positionUpdate);
    }

    @Override
    public void closestNavigablePointChanged(ElderexPositionUpdate positionUpdate) {
    }

    @Override
    public void closestZoneChanged(ElderexPositionUpdate positionUpdate) {
    }

    @Override
    public void closestBeaconChanged(ElderexPositionUpdate positionUpdate) {
    }

    @Override
    public void zonesChanged(List<ElderexZone> zoneList) {
        zones.add(zoneList);
    }

    @Override
    public void beaconsUpdated(List<ILBeacon> beacons) {
    }

    @Override
    public void mapChanged(String mapUuid, int level) {
        maps.add(mapUuid);
    }

    @Override
    public void movementChanged(boolean isMoving) {
    }

    ElderexPositionUpdate last() {
        return positions.get(positions.size() - 1);
    }
}
