package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The size of a map image, in pixels.
 */
@JsonObject
public class ElderexSize {

    @JsonField
    public double width;
    @JsonField
    public double height;
}
