/*
 * Read-only view of one indoor map: identity and level, image and tile sources, beacons, POIs and
 * zones with lookups by ID, name, tag and position, and routing between points.
 */
package com.elderex.indoorlocation;

import java.util.List;

/**
 * An indoor map: its beacons, POIs, zones, navigation graph and geographical anchors.
 */
public interface ElderexMap {

    List<ElderexPoi> getPois();

    String getUuid();

    String getProximityUUID();

    String getTilesBaseUrl();

    List<ILBeacon> getBeacons();

    List<ElderexZone> getZones();

    ElderexSize getSize();

    String getImageUrl();

    ElderexZone getZoneByID(int zoneId);

    ElderexZone getZoneByName(String name);

    List<ElderexZone> getZonesByTag(String tag);

    ElderexPoint getClosestNavigablePointFromPosition(ElderexPoint point);

    int getLevel();

    ElderexCoordinates2D getTopLeftAnchorCoordinates();

    ElderexCoordinates2D getBottomRightAnchorCoordinates();

    List<ElderexPoint> getPathForPoints(ElderexPoint start, ElderexPoint end);

    /**
     * Maps an ElderexPoint to ElderexCoordinates2D; getCartesianCoordinates below takes the
     * reverse pair of types.
     */
    ElderexCoordinates2D getGeoCoordinates(ElderexPoint cartesianPoint);

    ElderexPoint getCartesianCoordinates(ElderexCoordinates2D geoCoordinates);

    List<ElderexZone> getZonesForPosition(ElderexPoint location);

    String getExternalLevelId();
}
