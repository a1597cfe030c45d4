/*
 * Holds one floor map's metadata as public fields bound to JSON by the matching mapper. Two
 * helpers turn the raw updated_at string into a Date and the whole object into a JSON string.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@JsonObject
public class Map{

    @JsonField
    public String created_at;
    @JsonField
    public String floor_map_configuration;
    @JsonField
    public String floor_map_geo_features;
    @JsonField
    public GeoTransform geo_transform;
    @JsonField
    public double height;
    @JsonField
    public int id;
    @JsonField
    public List<Double[]> lat_lng_bound;
    @JsonField
    public int level;
    @JsonField
    public String map_original_url;
    @JsonField
    public boolean rectified_status;
    @JsonField
    public String updated_at;
    @JsonField
    public String uuid;
    @JsonField
    public double width;

    protected Date updatedAt() {

        // SimpleDateFormat keeps mutable state, so a new one is built on each call rather than
        // shared. The pattern needs a literal Z right after the seconds, so a value with
        // fractional seconds fails to parse.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            // A null or unparseable updated_at returns null.
            if (this.updated_at != null) date = df.parse(this.updated_at);

        } catch (ParseException e) {}

        return date;
    }

    @Override
    public String toString() {

        try {
            return LoganSquare.serialize(this);

        } catch (IOException e) {}

        return null;
    }
}
