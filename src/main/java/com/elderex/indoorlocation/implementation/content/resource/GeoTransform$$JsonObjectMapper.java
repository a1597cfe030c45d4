/*
 * Reads and writes a GeoTransform: two integer offsets, a projection string and a nested Transform
 * object. The nested object is parsed and written by a separately looked-up Transform mapper. The
 * outer loop hands each field's value to parseField and skips whatever that leaves unread.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GeoTransform$$JsonObjectMapper extends JsonMapper<GeoTransform> {
  /**
   * Resolved once at class load and shared by all calls.
   */
  private static final JsonMapper<Transform> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_TRANSFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(Transform.class);

  @Override
  public GeoTransform parse(JsonParser jsonParser) throws IOException {
    GeoTransform instance = new GeoTransform();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GeoTransform instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("dx".equals(fieldName)) {
      // dx and dy become 0 when the value is JSON null or cannot be converted to an int.
      instance.dx = jsonParser.getValueAsInt();
    } else if ("dy".equals(fieldName)) {
      instance.dy = jsonParser.getValueAsInt();
    } else if ("projection".equals(fieldName)) {
      instance.projection = jsonParser.getValueAsString(null);
    } else if ("transform".equals(fieldName)) {
      // A missing transform field leaves the reference null, which serialize then leaves out.
      instance.transform = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_TRANSFORM__JSONOBJECTMAPPER.parse(jsonParser);
    }
  }

  @Override
  public void serialize(GeoTransform object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // dx and dy are always written, even as 0. Only projection and transform are skipped when
    // null.
    jsonGenerator.writeNumberField("dx", object.dx);
    jsonGenerator.writeNumberField("dy", object.dy);
    if (object.projection != null) {
      jsonGenerator.writeStringField("projection", object.projection);
    }
    if (object.transform != null) {
      // The field name goes first, and the nested mapper writes its own braces because
      // writeStartAndEnd is true.
      jsonGenerator.writeFieldName("transform");
      COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_TRANSFORM__JSONOBJECTMAPPER.serialize(object.transform, jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
