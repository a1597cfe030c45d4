/*
 * A LoganSquare-mapped record that ties a beacon's major and minor numbers to the uuid of its map
 * and carries an isRectified flag as it was read.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Tells which map a beacon (major, minor) belongs to.
 */
@JsonObject
public class BeaconLookUpTableEntry {

    @JsonField
    public int major;
    @JsonField
    public int minor;
    @JsonField
    public String map_uuid;
    @JsonField
    public boolean isRectified;

    /**
     * The JSON mapper creates instances with this empty constructor before it fills the annotated
     * fields. The other constructor builds an entry directly.
     */
    public BeaconLookUpTableEntry() {
    }

    public BeaconLookUpTableEntry(int major, int minor, String map_uuid, boolean isRectified) {
        this.major = major;
        this.minor = minor;
        this.map_uuid = map_uuid;
        this.isRectified = isRectified;
    }
}
