/*
 * Holds six numbers read from and written to JSON under the same key names. Each stays 0.0 when
 * its key is absent.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Transform {
    @JsonField
    public double x0;
    @JsonField
    public double x_res;
    @JsonField
    public double x_skew;
    @JsonField
    public double y0;
    @JsonField
    public double y_res;
    @JsonField
    public double y_skew;
}
