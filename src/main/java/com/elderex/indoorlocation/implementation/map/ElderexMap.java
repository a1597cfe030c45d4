/*
 * Holds one indoor floor map as read from JSON: beacons, POIs, zone polygons, non-walkable zones,
 * image and tile locations, and an optional pair of geographic anchors. When parsing finishes,
 * onParseComplete stamps the time, builds a MapTransform if both anchors have non-zero
 * coordinates, and fills in geographic positions for beacons and POIs. Every later conversion that
 * uses that transform returns null or is skipped while it is absent. Zone queries search the
 * parsed lists linearly, and path queries go to navigationGraph, which this class reads but never
 * sets. Advertised beacons are matched against the map's beacons by major, and also by minor
 * unless rotating advertisement is on.
 */
package com.elderex.indoorlocation.implementation.map;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.ElderexSize;
import com.elderex.indoorlocation.implementation.ILBeacon;
import com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK;
import com.elderex.indoorlocation.implementation.ElderexPoi;
import com.elderex.indoorlocation.implementation.ElderexZone;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.GeoTransform;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.coordinates.ElderexGeoAnchorPair;
import com.elderex.indoorlocation.obfuscated.MapTransform;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;
import com.elderex.indoorlocation.obfuscated.TransformWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@JsonObject
public class ElderexMap implements com.elderex.indoorlocation.ElderexMap {
    public static final String TAG = "ElderexMap";

    /**
     * uuid is not part of the JSON. It is set through setUuid, which also stamps it on each
     * beacon, and getBeaconsMatchingMap compares beacons against it.
     */
    private String uuid;
    @JsonField
    public String proximity_UUID;
    @JsonField
    public String tiles_url_base;
    @JsonField
    public ElderexPoi[] pois;
    @JsonField
    public List<ILBeacon> beacons;
    @JsonField(name = "zones_polygons")
    public List<ElderexZone> zones;
    @JsonField(name = "anchors")
    public ElderexGeoAnchorPair anchorPair;
    @JsonField(name = "non_walkable_zones")
    public List<ElderexZone> nonWalkableZones;
    @JsonField
    public String ext_level;
    @JsonField
    public String map_original_url;
    @JsonField
    public ElderexSize map_size;
    @JsonField
    public boolean switchable_to_outdoor;
    @JsonField
    public int level;
    /**
     * Stays null until onParseComplete finds the map rectified. Every geo and distance conversion
     * below checks it first.
     */
    private MapTransform transformer;
    public NavigationGraph navigationGraph;
    /**
     * Set when parsing completes, so it records when this map was loaded, not a time taken from
     * the JSON.
     */
    private Date timeStamp;

    @OnJsonParseComplete
    void onParseComplete() {
        timeStamp = new Date();

        // Missing anchors, or any anchor coordinate equal to exactly 0, count as unset: no
        // transformer is built, and every geo conversion below then returns null or is skipped.
        if (isRectified()) {
            // Must be built before the two position updates below, which do nothing while
            // transformer is null.
            transformer = new MapTransform(getAnchors());
        }

        // compute geographical positions of beacons and POIs from their map positions
        updateBeaconGeoPositions();
        updatePoiGeoPositions();
    }

    @Override
    public List<com.elderex.indoorlocation.ElderexPoi> getPois() {
        // Returns a new list on every call, empty when pois is null, so callers cannot alter the
        // array through it. The POI objects themselves are shared.
        List<com.elderex.indoorlocation.ElderexPoi> list = new ArrayList<>();
        if(pois != null) {
            Collections.addAll(list, pois);
        }
        return list;
    }

    public boolean isSwitchableToOutdoor() {
        return switchable_to_outdoor;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;

        // Beacons may still be null here. Otherwise each beacon takes the map uuid that
        // copyBeaconData and getBeaconsMatchingMap later rely on.
        if (beacons == null) {
            return;
        }
        for (ILBeacon b: beacons) {
            b.setMapUuid(this.uuid);
        }
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public Date getTimeStamp() { return timeStamp; }

    @Override
    public String getProximityUUID() {
        return proximity_UUID;
    }

    @Override
    public String getTilesBaseUrl() {
        return tiles_url_base;
    }

    @Override
    public List<com.elderex.indoorlocation.ILBeacon> getBeacons() {
        // Always a fresh, non-null list. Its elements are the same beacon objects the map holds.
        return beacons != null ? new ArrayList<com.elderex.indoorlocation.ILBeacon>(beacons) : new ArrayList<com.elderex.indoorlocation.ILBeacon>();
    }

    @Override
    public List<com.elderex.indoorlocation.ElderexZone> getZones() {
        return zones != null ? new ArrayList<com.elderex.indoorlocation.ElderexZone>(zones) : new ArrayList<com.elderex.indoorlocation.ElderexZone>();
    }

    @Override
    public ElderexSize getSize() {
        return map_size;
    }

    @Override
    public String getImageUrl() {
        return map_original_url;
    }

    @Override
    public com.elderex.indoorlocation.ElderexZone getZoneByID(int zoneId) {
        if (zones != null) {
            for (ElderexZone z : zones) {
                // Returns the first zone with this id, so a later zone with the same id is never
                // reached. null means no match or no zones.
                if (z.getId() == zoneId) {
                    return z;
                }
            }
        }
        return null;
    }

    @Override
    public com.elderex.indoorlocation.ElderexZone getZoneByName(String name) {
        if (zones != null) {
            for (ElderexZone z : zones) {
                // Exact, case-sensitive match. Because name is the argument to equals, a null name
                // simply matches nothing.
                if (z.getName().equals(name)) {
                    return z;
                }
            }
        }
        return null;
    }

    @Override
    public List<com.elderex.indoorlocation.ElderexZone> getZonesByTag(String tag) {
        List<com.elderex.indoorlocation.ElderexZone> zonesWithTag = new ArrayList<>();
        if (zones != null) {
            for (ElderexZone z : zones) {
                // A zone is added at most once per call, and the result follows the order of the
                // zones list.
                if (z.getTags().contains(tag)) {
                    zonesWithTag.add(z);
                }
            }
        }
        return zonesWithTag;
    }

    @Override
    public ElderexPoint getClosestNavigablePointFromPosition(ElderexPoint point) {
        // Delegates entirely to the navigation graph's nearest-vertex search.
        return navigationGraph.getClosestVerticePosition(point);
    }

    public NavigationGraph navGraph() {
        return navigationGraph;
    }

    /**
     * Bubble sort, nearest first, on a copy of zones, keyed by each zone's distance to point; the
     * zones field keeps its order. Equal distances are never swapped, so ties keep their list
     * order. With distances 5, 2, 9 the first pass swaps 5 and 2, then leaves 5 before 9, giving
     * 2, 5, 9. A null point or null zones gives an empty list.
     */
    private ArrayList sortZonesByDistance(ElderexPoint point) {
        ArrayList sortedZones;
        if (point != null && zones != null) {
            sortedZones = new ArrayList<>(zones);
        } else {
            return new ArrayList<>();
        }

        ElderexZone tempZone;
        for (int i = 0; i < sortedZones.size() - 1; i++) {
            for (int j = 1; j < sortedZones.size() - i; j++) {
                if (((ElderexZone) sortedZones.get(j - 1)).getDistanceToPoint(point) > ((ElderexZone) sortedZones.get(j)).getDistanceToPoint(point)) {
                    tempZone = (ElderexZone) sortedZones.get(j - 1);
                    sortedZones.set(j - 1, sortedZones.get(j));
                    sortedZones.set(j, tempZone);
                }
            }
        }
        return sortedZones;
    }

    /**
     * Walks zones from nearest to farthest and returns the first one that does not contain point.
     * It returns null when every zone contains the point, when there are no zones, or when point
     * is null.
     */
    public ElderexZone closestZone(ElderexPoint point) {
        ElderexZone nearestZoneOutsideGiven = null;
        if (zones != null && zones.size() > 0 && point != null) {
            ArrayList<ElderexZone> zonesByDistance = sortZonesByDistance(point);

            for (ElderexZone currentZone : zonesByDistance) {
                if (!currentZone.isInsideZone(point)) {
                    nearestZoneOutsideGiven = currentZone;
                    break;
                }
            }
        }
        return nearestZoneOutsideGiven;
    }

    public ElderexGeoAnchorPair getAnchors() {
        return anchorPair;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public ElderexCoordinates2D getTopLeftAnchorCoordinates() {
        if (anchorPair != null) {
            // fromAnchor is reported as top-left and toAnchor as bottom-right, each converted with
            // toDeg. Both getters return null when there are no anchors.
            return anchorPair.fromAnchor.coordinates().toDeg();
        }
        return null;
    }

    @Override
    public ElderexCoordinates2D getBottomRightAnchorCoordinates() {
        if (anchorPair != null) {
            return anchorPair.toAnchor.coordinates().toDeg();
        }
        return null;
    }

    @Override
    public List<ElderexPoint> getPathForPoints(ElderexPoint start, ElderexPoint end) {
        List<ElderexPoint> returningPath = null;
        // Returns null, not an empty list, until the graph reports it is fully ready.
        if (navigationGraph.isGraphFullyReady()) {
            returningPath = navigationGraph.path(start, end);
        }
        return returningPath;
    }

    private void updatePoiGeoPositions() {
        if (transformer != null && pois != null) {
            for (ElderexPoi elderexPoi : pois) {
                // Each POI's map position is converted by the transformer and stored in degrees
                // via toDeg. Beacons get the same treatment below.
                elderexPoi.setGeographicalPosition(transformer.toCoordinates(elderexPoi.getPosition()).toDeg());
            }
        }
    }

    private void updateBeaconGeoPositions() {
        if (transformer != null && beacons != null) {
            for (ILBeacon b: beacons) {
                b.setGeographicalPosition(transformer.toCoordinates(b.getPosition()).toDeg());
            }
        }
    }

    @Override
    public ElderexCoordinates2D getGeoCoordinates(ElderexPoint cartesianPoint) {
        if (transformer != null && cartesianPoint != null) {
            // Unlike the POI and beacon updates, this result is returned without toDeg.
            return transformer.toCoordinates(cartesianPoint);
        }
        return null;
    }

    @Override
    public ElderexPoint getCartesianCoordinates(ElderexCoordinates2D geoCoordinates) {
        if (transformer != null && geoCoordinates != null) {
            // Reverses the transformer. The point, converted to radians, and the transformer
            // center are both projected with toMercator, and the offset between them is scaled by
            // inverseCosh of the projected center's y. Each axis offset is also multiplied by that
            // axis's squared length, its dot product with itself.
            ElderexPoint projected = MapTransform.toMercator(geoCoordinates.toRadians());
            double scale = MapTransform.inverseCosh(MapTransform.toMercator(transformer.center).y);
            ElderexPoint anchorProjected = MapTransform.toMercator(transformer.center);
            double alongX = (projected.x - anchorProjected.x) * scale * MapTransform.dot(transformer.axisX, transformer.axisX);
            // The y offset is taken as center minus point, the opposite sign from the x offset
            // above.
            double negatedY = -projected.y;
            // solve the 2x2 linear system spanned by the two map axes
            double alongY = scale * (anchorProjected.y + negatedY) * MapTransform.dot(transformer.axisY, transformer.axisY);
            // Cramer's rule on the axis matrix. If the two axes are parallel the determinant is 0,
            // and the divisions give infinite or NaN coordinates.
            double determinant = transformer.axisX.y * transformer.axisY.x - transformer.axisX.x * transformer.axisY.y;
            double localX = (alongY * transformer.axisX.y - transformer.axisY.y * alongX) / determinant;
            double localY = (transformer.axisY.x * alongX - alongY * transformer.axisX.x) / determinant;
            // The anchor point is added back to return to map space. The y component is also
            // divided by the transformer's y scale.
            return new ElderexPoint(Double.valueOf(localX + transformer.origin.x), Double.valueOf((localY + transformer.origin.y) / transformer.mapYScale));
        }
        return null;
    }

    /**
     * Maps a pixel position to geographic coordinates with the affine transform stored for this
     * map in the SDK's application data; it does not use transformer. It takes the geo_transform
     * of the first Map, across all venues, whose uuid equals this map's uuid. It returns null when
     * there is no application, no matching map, or no transform.
     */
    public ElderexCoordinates2D geoCoordinatesFromGeoTransform(ElderexPoint position) {
        ElderexCoordinates2D geoCoordinates = null;
        Application currentApplication = ElderexIndoorLocationSDK.getApplication();

        String currentMapUuid = this.uuid;
        GeoTransform mapTransform = null;
        if (currentApplication != null) {
            search:
            for (Venue v : currentApplication.u_venues) {
                if (v.u_maps == null) continue;
                for (Map m : v.u_maps) {
                    // The labelled break leaves both loops at the first match.
                    if (m != null && m.uuid.equals(currentMapUuid)) {
                        mapTransform = m.geo_transform;
                        break search;
                    }
                }
            }
        }

        if (mapTransform != null) {
            if (mapTransform.transform != null) {
                TransformWrapper wrapper = new TransformWrapper(mapTransform.transform);

                // x and y are stored in px in local image/map space
                double x = position.x;
                double y = position.y;

                // Affine step: x' = x0 + x*x_res + y*x_skew, and y' the same with y0, y_res and
                // y_skew. For example, x0=10, x_res=2, x_skew=0 and x=3 give x'=16.
                double x_coord = wrapper.transform.x0 + x * wrapper.transform.x_res + y * wrapper.transform.x_skew;
                double y_coord = wrapper.transform.y0 + y * wrapper.transform.y_res + x * wrapper.transform.y_skew;

                // The y result is passed first and the x result second.
                geoCoordinates = new ElderexCoordinates2D(y_coord, x_coord, false);
            }
        }
        return geoCoordinates;
    }

    public Double convertPixelDistanceToMeters(Double pixelDistance) {
        if(transformer != null) {
            // Divides by axisLength; with axisLength 25, a distance of 50 px gives 2.0. Returns
            // null when there is no transformer.
            return pixelDistance / Double.valueOf(transformer.axisLength);
        }
        return null;
    }

    public Double convertMetersDistanceToPixels(Double meterDistance) {
        if(transformer != null) {
            // The inverse of the method above: 2.0 with axisLength 25 gives 50.0.
            return meterDistance * Double.valueOf(transformer.axisLength);
        }
        return null;
    }

    /**
     * Copies map data onto the advertised beacon from the first map beacon that matches, and
     * returns the same object. With no match or no beacons it comes back untouched. Under rotating
     * advertisement only major has to match; otherwise major and minor must both match.
     */
    public ILBeacon tryToFillBeaconWithMapDataIfMatching(ILBeacon advBeacon) {

        if (beacons == null) {
            return advBeacon;
        }
        for (ILBeacon beaconFromMap : beacons) {
            if (ElderexIndoorLocationSDK.isRotatingAdvertisement()) {
                if (advBeacon.getMajor() == beaconFromMap.getMajor()) {
                    copyBeaconData(beaconFromMap, advBeacon);
                    break;
                }
            } else {
                if (advBeacon.getMajor() == beaconFromMap.getMajor() &&
                        advBeacon.getMinor() == beaconFromMap.getMinor()) {
                    copyBeaconData(beaconFromMap, advBeacon);
                    break;
                }
            }
        }
        return advBeacon;
    }

    static private void copyBeaconData(ILBeacon beaconFromMap, ILBeacon advBeacon) {
        // Data flows both ways. The advertised weight is written onto the map beacon, then map
        // uuid, geographic position, major, minor and position are copied onto the advertised
        // beacon, so its minor takes the map value even when only major matched.
        beaconFromMap.weight = advBeacon.weight;
        advBeacon.setMapUuid(beaconFromMap.getMapUuid());
        advBeacon.setGeographicalPosition(beaconFromMap.getGeographicalPosition());
        advBeacon.setMajor(beaconFromMap.getMajor());
        advBeacon.setMinor(beaconFromMap.getMinor());
        advBeacon.setPosition(beaconFromMap.getPosition());

    }

    /**
     * Keeps, in input order, the beacons whose map uuid equals this map's uuid ignoring case and
     * that have a position. When this map's uuid is null, equalsIgnoreCase returns false and
     * nothing matches. Synchronized on this map.
     */
    public synchronized List<ILBeacon> getBeaconsMatchingMap(List<ILBeacon> beacons2) {
        List<ILBeacon> matching = new ArrayList<>();

        for (ILBeacon b : beacons2) {
            if (b.getMapUuid() != null && b.getMapUuid().equalsIgnoreCase(uuid) && b.getPosition() != null) {
                matching.add(b);
            }
        }

        return matching;
    }

    public boolean isRectified() {
        // Because a coordinate of exactly 0 counts as unset, an anchor lying on the equator or the
        // prime meridian also leaves the map unrectified.
        return getAnchors() != null &&
                getAnchors().fromAnchor.coordinates().getLatitude() != 0 &&
                getAnchors().fromAnchor.coordinates().getLongitude() != 0 &&
                getAnchors().toAnchor.coordinates().getLatitude() != 0 &&
                getAnchors().toAnchor.coordinates().getLongitude() != 0;
    }

    @Override
    public List<com.elderex.indoorlocation.ElderexZone> getZonesForPosition(ElderexPoint location) {
        ArrayList<com.elderex.indoorlocation.ElderexZone> foundZones = new ArrayList<>();

        if (location != null) {
            // Zones come back nearest first, because they are taken from sortZonesByDistance. A
            // null location gives an empty list.
            for (ElderexZone z : (ArrayList<ElderexZone>) sortZonesByDistance(location)) {
                if (z.isInsideZone(location)) {
                    foundZones.add(z);
                }
            }
        }

        return foundZones;
    }

    public boolean isInsideNonWalkableZone(ElderexPoint location) {
        boolean isInsideForbiddenZone = false;
        if (nonWalkableZones == null) {
            return isInsideForbiddenZone;
        }
        for(ElderexZone dz: nonWalkableZones) {
            // True as soon as any non-walkable zone contains the location. False when there are no
            // such zones.
            if (dz.isInsideZone(location)) {
                isInsideForbiddenZone = true;
                break;
            }
        }
        return isInsideForbiddenZone;
    }

    /**
     * Moves the point out of the first non-walkable zone that contains it.
     * @param point position to check
     * @return the closest point outside that zone, or the given point if no non-walkable zone contains it
     */
    public ElderexPoint movePointOutsideNonWalkableZones(ElderexPoint point) {
        ElderexPoint adjustedPoint = point;

        if (nonWalkableZones == null) {
            return adjustedPoint;
        }
        for(ElderexZone elderexZone: nonWalkableZones) {
            // Only the first containing zone in list order is used; the adjusted point is not
            // checked against later zones.
            if (elderexZone.isInsideZone(point)) {
                adjustedPoint = elderexZone.getClosestPointOutsideZone(point);
                break;
            }
        }
        return adjustedPoint;
    }

    @Override
    public String getExternalLevelId() {
        return ext_level;
    }

    @Override
    public String toString() {

        String string = null;
        try {
            // Produces the map's JSON through its LoganSquare mapper, or null if serialization
            // throws an IOException.
            string = LoganSquare.serialize(this);
        } catch (IOException e) {
            /* noop */
        }
        return string;
    }
}
