/*
 * Holds two anchors, the one read under topLeft as fromAnchor and the one under bottomRight as
 * toAnchor. Either is null when its key is absent or null in the JSON.
 */
package com.elderex.indoorlocation.implementation.coordinates;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ElderexGeoAnchorPair {
    /**
     * The JSON key differs from the Java field name, so renaming the field does not change the
     * wire format.
     */
    @JsonField(name = "topLeft")
    public ElderexGeoAnchor fromAnchor;
    @JsonField(name = "bottomRight")
    public ElderexGeoAnchor toAnchor;

    public ElderexGeoAnchorPair() {
    }

    public ElderexGeoAnchorPair(ElderexGeoAnchor topLeft, ElderexGeoAnchor bottomRight)
    {
        this.fromAnchor = topLeft;
        this.toAnchor = bottomRight;
    }

    public ElderexGeoAnchor fromAnchor() {
        return fromAnchor;
    }

    public ElderexGeoAnchor toAnchor() {
        return toAnchor;
    }

    @Override
    public String toString() {
        return "from: " + fromAnchor.toString() + "\n to: " + toAnchor.toString();
    }
}
