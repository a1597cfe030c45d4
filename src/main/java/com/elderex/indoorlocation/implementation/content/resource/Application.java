/*
 * Holds an application's settings as public fields that the matching LoganSquare mapper fills from
 * JSON and writes back: identifier strings, a verification key and a list of venues.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.List;

@JsonObject
public class Application {

    @JsonField
    public String anti_hacking_protocol;
    @JsonField
    public String namespace_uid;
    @JsonField
    public String normal_proximity_uuid;
    @JsonField
    public String secure_proximity_uuid;
    @JsonField
    public String service_proximity_uuid;
    @JsonField
    public List<Venue> u_venues;
    @JsonField
    public String verification_key;

    /**
     * Returns the JSON form, or null if serialization throws.
     */
    @Override
    public String toString() {

        try {

            return LoganSquare.serialize(this);

        } catch (IOException e) {}

        return null;
    }
}
