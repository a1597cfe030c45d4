/*
 * Reads and writes an anchor that ties a geographic position, given in degrees, to a planar x/y
 * point. parse collects lat, lon, x and y through parseField. After the closing brace it builds
 * the derived coordinate and point objects that the anchor's accessors return. serialize writes
 * only the four raw numbers.
 */
package com.elderex.indoorlocation.implementation.coordinates;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;

public final class ElderexGeoAnchor$$JsonObjectMapper extends JsonMapper<ElderexGeoAnchor> {
  @Override
  public final ElderexGeoAnchor parse(JsonParser jp) throws IOException {
    ElderexGeoAnchor instance = new ElderexGeoAnchor();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // A non-object value returns null, so derived fields are built only for real objects.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    // Degrees are converted to radians for the coordinate object, for example lat 45 gives 45 * π
    // / 180 ≈ 0.7854. A missing lat or lon counts as 0.
    instance.coords = new ElderexCoordinates2D((instance.lat * Math.PI)/180.0, (instance.lon * Math.PI)/180.0);
    // The point takes x and y unchanged, 0 for either key that is absent.
    instance.point = new ElderexPoint(instance.x,instance.y);
    return instance;
  }

  @Override
  public final void parseField(ElderexGeoAnchor instance, String fieldName, JsonParser jp) throws IOException {
    if ("lat".equals(fieldName)) {
      instance.lat = jp.getValueAsDouble();
    } else if ("lon".equals(fieldName)) {
      instance.lon = jp.getValueAsDouble();
    } else if ("x".equals(fieldName)) {
      instance.x = jp.getValueAsDouble();
    } else if ("y".equals(fieldName)) {
      instance.y = jp.getValueAsDouble();
    }
  }

  @Override
  public final void serialize(ElderexGeoAnchor object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("lat", object.lat);
    jgen.writeNumberField("lon", object.lon);
    jgen.writeNumberField("x", object.x);
    jgen.writeNumberField("y", object.y);
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
