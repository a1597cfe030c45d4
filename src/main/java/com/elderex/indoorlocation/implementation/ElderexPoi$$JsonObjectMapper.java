/*
 * Reads and writes ElderexPoi as JSON with Jackson's streaming parser. The nested position,
 * geographical position and payload objects go to the LoganSquare mappers for their types, and
 * type is kept as a string. Missing or unknown keys leave fields at their defaults, and null
 * fields are left out on write.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexCoordinates2D;
import com.elderex.indoorlocation.ElderexPoiPayload;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;

public final class ElderexPoi$$JsonObjectMapper extends JsonMapper<ElderexPoi> {
  /**
   * Looked up once, when the class loads, and shared by every parse and serialize call.
   */
  private static final JsonMapper<ElderexPoiPayload> COM_ELDEREX_INDOORLOCATION_UBUDUPOIPAYLOAD__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexPoiPayload.class);
  private static final JsonMapper<ElderexPoint> COM_ELDEREX_INDOORLOCATION_UBUDUPOINT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexPoint.class);
  private static final JsonMapper<ElderexCoordinates2D> COM_ELDEREX_INDOORLOCATION_UBUDUCOORDINATES2D__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexCoordinates2D.class);

  @Override
  public ElderexPoi parse(JsonParser jsonParser) throws IOException {
    ElderexPoi instance = new ElderexPoi();
    // A fresh parser has no current token, so it is first advanced onto one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value is skipped whole and yields null instead of an empty ElderexPoi.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a key, moves onto its value, lets parseField consume it, and skips whatever
    // the value left unread, so an unknown key holding an object or array is passed over whole.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ElderexPoi instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("geographicalPosition".equals(fieldName)) {
      // geographicalPosition is private, so it goes through the setter; the other fields are
      // package-visible and assigned directly.
      instance.setGeographicalPosition(COM_ELDEREX_INDOORLOCATION_UBUDUCOORDINATES2D__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("payload".equals(fieldName)) {
      instance.payload = COM_ELDEREX_INDOORLOCATION_UBUDUPOIPAYLOAD__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("position".equals(fieldName)) {
      instance.position = COM_ELDEREX_INDOORLOCATION_UBUDUPOINT__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("type".equals(fieldName)) {
      // A JSON null gives null.
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ElderexPoi object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the fields are written, so a caller can add them to an
    // object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getGeographicalPosition() != null) {
      jsonGenerator.writeFieldName("geographicalPosition");
      COM_ELDEREX_INDOORLOCATION_UBUDUCOORDINATES2D__JSONOBJECTMAPPER.serialize(object.getGeographicalPosition(), jsonGenerator, true);
    }

    if (object.getPayload() != null) {
      jsonGenerator.writeFieldName("payload");
      COM_ELDEREX_INDOORLOCATION_UBUDUPOIPAYLOAD__JSONOBJECTMAPPER.serialize(object.getPayload(), jsonGenerator, true);
    }
    if (object.getPosition() != null) {
      jsonGenerator.writeFieldName("position");
      COM_ELDEREX_INDOORLOCATION_UBUDUPOINT__JSONOBJECTMAPPER.serialize(object.getPosition(), jsonGenerator, true);
    }

    if (object.getType() != null) {
      jsonGenerator.writeStringField("type", object.getType());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
