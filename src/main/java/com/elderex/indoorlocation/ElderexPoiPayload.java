package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

/**
 * POI payload associated with a location update.
 */
@JsonObject
public class ElderexPoiPayload {
    public static final String TAG = ElderexPoiPayload.class.getCanonicalName();

    @JsonField
    protected int id;

    /**
     * The JSON key is "poi_tags", not the field name.
     */
    @JsonField(name = "poi_tags")
    protected String[] poiTags;

    @JsonField
    protected String description;

    @JsonField
    protected String name;

    @JsonField
    protected String link;

    /**
     * Gets POI ID.
     *
     * @return POI ID
     */
    public int getId() {
        return id;
    }

    /**
     * Gets POI name.
     *
     * @return POI name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets tags associated with POI.
     *
     * @return POI tags
     */
    public String[] getPoiTags() {
        // Returns the stored array itself, so changes made by the caller alter this payload.
        return poiTags;
    }


    /**
     * Gets POI description.
     *
     * @return POI description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets a link that represents POI.
     *
     * @return link representing POI
     */
    public String getLink() {
        return link;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a JSON string representation of the object
     */
    @Override
    public String toString() {
        // Falls back to "{}" when serialization throws IOException, so toString does not propagate
        // that exception.
        String json = "{}";

        try {
            json = LoganSquare.serialize(this);
        } catch (IOException e) {
        }

        return json;
    }
}
