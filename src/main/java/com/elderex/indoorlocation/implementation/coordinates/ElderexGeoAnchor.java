/*
 * Links a latitude/longitude position to an x/y point. The JSON fields hold raw degrees and
 * coordinates. coords and point hold the derived objects the accessors and toString use.
 */
package com.elderex.indoorlocation.implementation.coordinates;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;

@JsonObject
public class ElderexGeoAnchor {

    ElderexCoordinates2D coords;
    ElderexPoint point;

    @JsonField
    public double lat;
    @JsonField
    public double lon;
    @JsonField
    public double x;
    @JsonField
    public double y;

    public ElderexGeoAnchor() {
    }

    /**
     * This constructor sets only the derived objects, leaving lat, lon, x and y at 0.
     */
    public ElderexGeoAnchor(ElderexCoordinates2D coords, ElderexPoint point) {
        this.coords = coords;
        this.point = point;
    }

    public ElderexCoordinates2D coordinates() {
        return coords;
    }

    public ElderexPoint point2D() {
        return point;
    }

    @Override
    public String toString() {
        return "lat: " + coords.getLatitude() + "\n lon: " + coords.getLongitude() + "\n x: " + point.x + "\n y: " + point.y;
    }
}
