/*
 * Plain JSON-bound holder for a map's geo transform: integer dx and dy offsets, a projection name
 * and a nested Transform.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GeoTransform {

    @JsonField
    public int dx;
    @JsonField
    public int dy;
    @JsonField
    public String projection;
    @JsonField
    public Transform transform;

}
