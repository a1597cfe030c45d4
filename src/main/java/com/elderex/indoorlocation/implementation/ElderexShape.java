/*
 * Shape read from map JSON: type and the raw coordinate pairs are mapped fields, while points and
 * the x and y arrays are filled by the mapper after parsing.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexPoint;

import java.util.List;

@JsonObject
public class ElderexShape {
    public ElderexShape() {
    }

    /**
     * Sets only type and points; coordinates and the x and y arrays stay null.
     */
    public ElderexShape(String type, List<ElderexPoint> coordinates)
    {
        this.type = type;
        points = coordinates;
    }

    @JsonField
    public String type;

    @JsonField
    public List<Double[]> coordinates;

    List<ElderexPoint> points;

    double[] xCoordinates;
    double[] yCoordinates;
}
