package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * The beacon look-up entries of one map, as stored in beacons-&lt;uuid&gt;.json.
 */
@JsonObject
public class BeaconLookUpTableEntriesList {

    @JsonField
    public List<BeaconLookUpTableEntry> beaconLookUpTableEntriesList;
}
