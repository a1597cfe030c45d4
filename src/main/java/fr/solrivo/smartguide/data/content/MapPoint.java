package fr.solrivo.smartguide.data.content;

import java.io.Serializable;

/**
 * Position of a POI on one map: map_x and map_y are read against the map media's full size.
 */
public class MapPoint implements Serializable {
    public int map_idx;
    public double map_x;
    public double map_y;

    public MapPoint() {}
}
