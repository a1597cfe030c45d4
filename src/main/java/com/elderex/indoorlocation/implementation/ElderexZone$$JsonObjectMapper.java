/*
 * Converts the implementation's ElderexZone to and from JSON: id as an int, name as a string,
 * shape through the ElderexShape mapper, and tags as a string array. Parsing fills a new zone
 * field by field; serializing always writes id and writes each other field only when not null, so
 * an absent field and a JSON null read back the same.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ElderexZone$$JsonObjectMapper extends JsonMapper<ElderexZone> {
  /**
   * Looked up once and reused for every zone's nested shape.
   */
  private static final JsonMapper<ElderexShape> SHAPE_MAPPER = LoganSquare.mapperFor(ElderexShape.class);

  @Override
  public ElderexZone parse(JsonParser jsonParser) throws IOException {
    ElderexZone instance = new ElderexZone();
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
  public void parseField(ElderexZone instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("name".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null.
      instance.name = jsonParser.getValueAsString(null);
    } else if ("shape".equals(fieldName)) {
      // The shape mapper consumes the nested object up to its end, so the skip after parseField
      // has nothing left to pass.
      instance.shape = SHAPE_MAPPER.parse(jsonParser);
    } else if ("tags".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.tags = list;
      } else {
        // Any value other than an array, including JSON null, leaves tags null.
        instance.tags = null;
      }
    }
  }

  @Override
  public void serialize(ElderexZone object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("id", object.id);
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    if (object.shape != null) {
      jsonGenerator.writeFieldName("shape");
      // Passing true makes the shape mapper write its own braces inside the field.
      SHAPE_MAPPER.serialize(object.shape, jsonGenerator, true);
    }
    if (object.tags != null) {
      jsonGenerator.writeFieldName("tags");
      jsonGenerator.writeStartArray();
      for (String tag : object.tags) {
        jsonGenerator.writeString(tag);
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
