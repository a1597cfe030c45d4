/*
 * Holds a zone read from JSON and tests a point against its polygon, whose vertices are the
 * parallel arrays shape.xCoordinates and shape.yCoordinates. isInsideZone casts a ray to the
 * right. getDistanceToPoint and getClosestPointOutsideZone both build on closestBorderPoint, which
 * projects the point onto each edge. A missing point, shape or coordinate array counts as no zone:
 * the point is not inside and there is no border point. hashCode uses only id, which agrees with
 * equals because equal zones share an id.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A polygonal zone of a map, in map pixels: {"id", "name", "tags": [...], "shape": {"type", "coordinates": [[x, y], ...]}}.
 */
@JsonObject
public class ElderexZone implements com.elderex.indoorlocation.ElderexZone {

    @JsonField
    public int id;
    @JsonField
    public String name;
    @JsonField
    public List<String> tags;
    @JsonField
    public ElderexShape shape;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<String> getTags() {
        // A missing tags list gives a new empty list on each call, so callers never get null, but
        // anything added to that list is not kept.
        return tags != null ? tags : new ArrayList<String>();
    }

    /**
     * Even-odd rule over the polygon's edges.
     */
    public boolean isInsideZone(ElderexPoint point) {
        if (point == null || shape == null || shape.xCoordinates == null) {
            return false;
        }
        double[] xs = shape.xCoordinates;
        double[] ys = shape.yCoordinates;
        boolean inside = false;
        // j trails i by one vertex and starts at the last one, so each pass tests the edge from
        // vertex j to vertex i, including the edge that closes the polygon.
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            // An edge counts only when it straddles the point's horizontal line, which also rules
            // out a zero divisor; its crossing x is then compared with the point. Example: square
            // (0,0),(10,0),(10,10),(0,10) and point (5,5): only the vertical edges straddle y=5,
            // crossing at x=0 and x=10, and only 5 < 10 holds, so one toggle leaves the point
            // inside.
            if ((ys[i] > point.y) != (ys[j] > point.y)
                    && point.x < (xs[j] - xs[i]) * (point.y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 0 inside the zone, else the distance to its border.
     */
    public double getDistanceToPoint(ElderexPoint point) {
        if (isInsideZone(point)) {
            return 0;
        }
        ElderexPoint closest = closestBorderPoint(point);
        // Double.MAX_VALUE stands for "no border", when the point or polygon is missing, so such a
        // zone compares as farthest.
        return closest == null ? Double.MAX_VALUE : Math.hypot(closest.x - point.x, closest.y - point.y);
    }

    /**
     * The border point closest to the given point, moved one pixel further out of the zone.
     */
    public ElderexPoint getClosestPointOutsideZone(ElderexPoint point) {
        ElderexPoint border = closestBorderPoint(point);
        if (border == null) {
            // Without a point or polygon, the given point is returned unchanged, even when it is
            // null.
            return point;
        }
        // The step is one unit along the direction from the point to its border point. Example:
        // (5,5) inside the square above has border point (10,5), so dx=5, dy=0, length 5, and the
        // result is (11,5).
        double dx = border.x - point.x;
        double dy = border.y - point.y;
        double length = Math.hypot(dx, dy);
        // A point lying on the border gives no direction, so the border point itself is returned.
        if (length == 0) {
            return border;
        }
        return new ElderexPoint(border.x + dx / length, border.y + dy / length);
    }

    private ElderexPoint closestBorderPoint(ElderexPoint point) {
        if (point == null || shape == null || shape.xCoordinates == null || shape.xCoordinates.length == 0) {
            return null;
        }
        double[] xs = shape.xCoordinates;
        double[] ys = shape.yCoordinates;
        ElderexPoint best = null;
        double bestDistance = Double.MAX_VALUE;
        // This uses the same trailing-index walk, from vertex j to vertex i on each edge.
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            double ex = xs[i] - xs[j];
            double ey = ys[i] - ys[j];
            double lengthSquared = ex * ex + ey * ey;
            // t is where the point projects along the edge, as a fraction from vertex j (t=0) to
            // vertex i (t=1). An edge of zero length, from a repeated vertex, uses that vertex.
            double t = lengthSquared == 0 ? 0 : ((point.x - xs[j]) * ex + (point.y - ys[j]) * ey) / lengthSquared;
            // Clamping keeps the candidate on the segment. Example: edge (0,0)->(10,0) and point
            // (15,3) give t=(15*10+3*0)/100=1.5, clamped to 1, so the candidate is (10,0).
            t = Math.max(0, Math.min(1, t));
            double cx = xs[j] + t * ex;
            double cy = ys[j] + t * ey;
            double distance = Math.hypot(cx - point.x, cy - point.y);
            // The strict comparison keeps the first edge on a tie.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new ElderexPoint(cx, cy);
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ElderexZone && ((ElderexZone) o).id == id
                && (name == null ? ((ElderexZone) o).name == null : name.equals(((ElderexZone) o).name));
    }

    @Override
    public int hashCode() {
        return id;
    }
}
