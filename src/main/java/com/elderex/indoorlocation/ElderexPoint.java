/*
 * Mutable x-y pair in map pixels, read and written as JSON through its LoganSquare mapper.
 */
package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A point on an indoor map, in map pixels.
 */
@JsonObject
public class ElderexPoint {

    @JsonField
    public double x;
    @JsonField
    public double y;

    public ElderexPoint() {
    }

    public ElderexPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Shifts the point in place, so its equals and hashCode results change too.
     */
    public void move(double dx, double dy) {
        x += dx;
        y += dy;
    }

    @Override
    public boolean equals(Object o) {
        // Coordinates are compared exactly, with no tolerance.
        return o instanceof ElderexPoint && ((ElderexPoint) o).x == x && ((ElderexPoint) o).y == y;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(x).hashCode() * 31 + Double.valueOf(y).hashCode();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
