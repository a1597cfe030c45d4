/*
 * Converts pixel positions on a map image into geographic coordinates, calibrated by two anchors
 * that each carry a pixel point and a latitude/longitude. The constructor projects both anchors to
 * spherical Mercator and derives a y scale for pixels. It builds a pixel axis rotated by the
 * anchors' Mercator bearing and divided by their haversine distance. It keeps their pixel midpoint
 * as origin and their Mercator midpoint as center. toCoordinates projects a pixel offset from
 * origin onto the axes and adds it, stretched for latitude, to center.
 */
package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.implementation.coordinates.ElderexGeoAnchorPair;

public final class MapTransform {
    public ElderexPoint origin;
    public double axisLength;
    public Vector2 axisX;
    public Vector2 axisY;
    public ElderexCoordinates2D center;
    /**
     * Returns 1/cosh(y / earthRadius); for a Mercator y this equals the cosine of its latitude,
     * the same factor toCoordinates computes inline.
     */
    public static double inverseCosh(double x) {
        return 1 / Math.cosh(x / 6378137.298257223);
    }
    /**
     * This is static, so every constructor with a non-null pair overwrites it; each instance
     * converts with its own mapYScale.
     */
    public static double yScale = 1;
    public double mapYScale = 1;
    public static double dot(Vector2 v1, Vector2 v2) {
        return v1.x * v2.x + v1.y * v2.y;
    }

    private Vector2 rotate(Vector2 v, double theta) {
        return new Vector2(Math.cos(theta) * v.x
            - Math.sin(theta) * v.y,
            Math.sin(theta) * v.x + Math.cos(theta) * v.y);
    }

    /**
     * With a null pair, origin, axisX, axisY and center stay null, so toCoordinates needs a
     * transform built from a non-null pair.
     */
    public MapTransform(ElderexGeoAnchorPair pair) {
        if (pair != null) {
            ElderexPoint fromMercator = MapTransform.toMercator(pair.fromAnchor().coordinates().toRadians());
            ElderexPoint toMercator = MapTransform.toMercator(pair.toAnchor().coordinates().toRadians());
            double deltaXInMap = pair.toAnchor().point2D().x - pair.fromAnchor().point2D().x;
            double deltaYInMap = pair.toAnchor().point2D().y - pair.fromAnchor().point2D().y;
            double deltaXInMercator = Math.abs(toMercator.x - fromMercator.x);
            // Example: map deltas 100 and 50 with Mercator deltas 200 and 200 give
            // 100*200/(50*200) = 2. Anchors on the same pixel row give no y scale, so it stays 1.
            mapYScale = deltaYInMap != 0
                    ? deltaXInMap * Math.abs(toMercator.y - fromMercator.y) / (deltaYInMap * deltaXInMercator)
                    : 1;
            yScale = mapYScale;
        }

        if (pair != null) {
            ElderexPoint fromMercator = toMercator(pair.fromAnchor().coordinates().toRadians());
            ElderexPoint toMercator = toMercator(pair.toAnchor().coordinates().toRadians());

            Vector2 axisXMercator = new Vector2(pair.toAnchor().point2D().x - pair.fromAnchor().point2D().x,
                    mapYScale * pair.toAnchor().point2D().y - mapYScale * pair.fromAnchor().point2D().y);
            // The angle equals atan2 of the Mercator displacement. Anchors with equal Mercator y
            // give 0 and leave the vector unrotated; otherwise the vector turns by that bearing.
            double angle = -Math.atan2(-(toMercator.y - fromMercator.y), toMercator.x - fromMercator.x);
            axisXMercator = this.rotate(axisXMercator, angle);
            // Dividing by the great-circle distance between the anchors makes axisX's length
            // pixels per unit of that distance, in whatever units GeoMath.haversineDistance
            // returns.
            double scale = 1.0 / GeoMath.haversineDistance(pair.fromAnchor().coordinates(), pair.toAnchor().coordinates());
            this.axisX = new Vector2(axisXMercator.x * scale,
                    scale * axisXMercator.y);

            this.axisY = rotate(axisX, Math.PI / 2);
            axisLength = Math.sqrt(Math.pow(axisX.x, 2) + Math.pow(axisX.y, 2));

            Double xMercator = 0.5 * (fromMercator.x
                    + toMercator.x);
            Double yMercator = 0.5 * (fromMercator.y
                    + toMercator.y);
            center = toGeo(new ElderexPoint(xMercator, yMercator));

            // origin is the anchors' pixel midpoint after y scaling, so a pixel offset from it
            // pairs with a Mercator offset from center.
            ElderexPoint point1Pixel = new ElderexPoint(pair.fromAnchor().point2D().x,
                    pair.fromAnchor().point2D().y * mapYScale);
            ElderexPoint point2Pixel = new ElderexPoint(pair.toAnchor().point2D().x,
                    pair.toAnchor().point2D().y * mapYScale);
            origin = new ElderexPoint(0.5 * (point1Pixel.x + point2Pixel.x),
                    0.5 * (point2Pixel.y + point1Pixel.y));
        }
    }

    /**
     * Expects radians, as the constructor converts with toRadians first. y =
     * earthRadius·ln(tan(PI/4 + lat/2)), which grows without bound toward the poles.
     */
    public static ElderexPoint toMercator(ElderexCoordinates2D value) {
        double earthRadius = 6378137.298257223;
        return new ElderexPoint(value.getLongitude() * earthRadius,
                Math.log(Math.tan(Math.PI / 4 + value.getLatitude() / 2))
                        * earthRadius);
    }

    private static ElderexCoordinates2D toGeo(ElderexPoint value) {
        double earthRadius = 6378137.298257223;
        return new ElderexCoordinates2D(2 * Math.atan(Math.exp(value.y / earthRadius)) - Math.PI / 2,
                0 + value.x / earthRadius);
    }

    public final class Vector2 {
        public double x;
        public double y;
        public Vector2(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    final class PlanarPoint {
        double x;
        double y;

        public PlanarPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    public final ElderexCoordinates2D toCoordinates(ElderexPoint pixelPoint) {
        final Vector2 newVector = new Vector2(pixelPoint.x - origin.x,
                mapYScale * pixelPoint.y - origin.y);
        // Dividing the dot product by the squared axis length gives the offset in distance units.
        // With axisX = (2, 0) and an offset of (10, 0) pixels, 20 / 4 = 5.
        double projectionX = dot(newVector, axisX)
                / (axisX.x * axisX.x + axisX.y * axisX.y);
        double projectionY = dot(newVector, axisY)
                / (axisY.x * axisY.x + axisY.y * axisY.y);
        PlanarPoint rotated = new PlanarPoint(projectionX, projectionY);
        // This is the cosine of the center latitude. At 60 degrees it is 0.5, so 5 units become 10
        // Mercator units. Every point uses the center's latitude.
        double scale = 1 / Math.cosh(MapTransform.toMercator(center).y / 6378137.298257223);
        ElderexPoint centerMercator = MapTransform.toMercator(center);
        // x is added and y subtracted, so a positive projection along axisY moves toward smaller
        // Mercator y, that is south.
        ElderexPoint coordinatesMercator = new ElderexPoint(centerMercator.x + rotated.x / scale,
                centerMercator.y - rotated.y / scale);
        return toGeo(coordinatesMercator).toDeg();
    }
}
