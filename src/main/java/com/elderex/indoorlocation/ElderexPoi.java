package com.elderex.indoorlocation;

/**
 * A point of interest of an indoor map.
 */
public interface ElderexPoi {

    String getType();

    ElderexPoint getPosition();

    ElderexCoordinates2D getGeographicalPosition();

    ElderexPoiPayload getPayload();
}
