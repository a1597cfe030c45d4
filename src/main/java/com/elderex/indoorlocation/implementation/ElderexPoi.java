/*
 * Point of interest read from map content through its JSON mapper, holding a type string, a map
 * position, a geographical position and a payload. Each is exposed read-only, except the
 * geographical position, which also has the setter the mapper uses.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoiPayload;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;

@JsonObject
public class ElderexPoi implements com.elderex.indoorlocation.ElderexPoi {

    public static final String TAG = ElderexPoi.class.getCanonicalName();

    @JsonField
    String type;
    @JsonField
    ElderexPoint position;
    @JsonField
    private ElderexCoordinates2D geographicalPosition;
    @JsonField
    ElderexPoiPayload payload;

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public ElderexPoint getPosition() {
        return this.position;
    }

    @Override
    public ElderexCoordinates2D getGeographicalPosition() {
        return geographicalPosition;
    }

    @Override
    public ElderexPoiPayload getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // Serializes through LoganSquare, so the output uses the mapper's keys and leaves out null
        // fields; for example a POI with only a type gives {"type":"door"}.
        String result = "{}";
        try {
            result = LoganSquare.serialize(this);
        } catch (IOException e) {
            // keep the empty object on serialization failure
        }

        return result;
    }

    public void setGeographicalPosition(ElderexCoordinates2D geoPos)
    {
        this.geographicalPosition = geoPos;
    }
}
