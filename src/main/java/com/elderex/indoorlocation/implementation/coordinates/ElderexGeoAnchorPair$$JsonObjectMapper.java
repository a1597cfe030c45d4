/*
 * Reads and writes a pair of anchors under the keys topLeft and bottomRight. It hands each nested
 * object to the anchor mapper, so the anchors come back with their derived coordinates and points
 * already built. serialize leaves out either key whose anchor is null.
 */
package com.elderex.indoorlocation.implementation.coordinates;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ElderexGeoAnchorPair$$JsonObjectMapper extends JsonMapper<ElderexGeoAnchorPair> {
  /**
   * Resolved once when this class loads and shared by parse and serialize.
   */
  private static final JsonMapper<com.elderex.indoorlocation.implementation.coordinates.ElderexGeoAnchor> ELDEREX_GEO_ANCHOR_MAPPER = LoganSquare.mapperFor(com.elderex.indoorlocation.implementation.coordinates.ElderexGeoAnchor.class);

  @Override
  public final ElderexGeoAnchorPair parse(JsonParser jp) throws IOException {
    ElderexGeoAnchorPair instance = new ElderexGeoAnchorPair();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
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
    return instance;
  }

  @Override
  public final void parseField(ElderexGeoAnchorPair instance, String fieldName, JsonParser jp) throws IOException {
    if ("topLeft".equals(fieldName)) {
      // The nested mapper starts at this value's token. A JSON null here sets the anchor to null,
      // and the key ends up left out when the pair is written back.
      instance.fromAnchor = ELDEREX_GEO_ANCHOR_MAPPER.parse(jp);
    } else if ("bottomRight".equals(fieldName)) {
      instance.toAnchor = ELDEREX_GEO_ANCHOR_MAPPER.parse(jp);
    }
  }

  @Override
  public final void serialize(ElderexGeoAnchorPair object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    // Each anchor is written as a full object, braces included, because the field name alone opens
    // no object.
    if (object.fromAnchor != null) {
      jgen.writeFieldName("topLeft");
      ELDEREX_GEO_ANCHOR_MAPPER.serialize(object.fromAnchor, jgen, true);
    }
    if (object.toAnchor != null) {
      jgen.writeFieldName("bottomRight");
      ELDEREX_GEO_ANCHOR_MAPPER.serialize(object.toAnchor, jgen, true);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
