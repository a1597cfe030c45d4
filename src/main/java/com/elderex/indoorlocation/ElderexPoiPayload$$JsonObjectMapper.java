/*
 * Converts between JSON objects and POI payloads for LoganSquare. parse returns null for a
 * non-object value and hands each field to parseField. After each field it skips nested content
 * under unknown keys. serialize writes the three string fields only when they are non-null, always
 * writes the id, and writes the tags as an array only when present.
 */
package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ElderexPoiPayload$$JsonObjectMapper extends JsonMapper<ElderexPoiPayload> {
  @Override
  public final ElderexPoiPayload parse(JsonParser jsonParser) throws IOException {
    ElderexPoiPayload instance = new ElderexPoiPayload();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input, for example a bare string, is skipped and yields null.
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
  public final void parseField(ElderexPoiPayload instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("description".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a non-scalar value; a number is
      // returned as its text.
      instance.description=jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // A value that cannot convert to an int, such as text or null, gives 0.
      instance.id=jsonParser.getValueAsInt();
    } else if ("link".equals(fieldName)) {
      instance.link=jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name=jsonParser.getValueAsString(null);
    } else if ("poi_tags".equals(fieldName)) {
      // Any non-array value under "poi_tags", including null, leaves the tags null. Null array
      // elements are kept as null entries.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<String> list = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          list.add(jsonParser.getValueAsString(null));
        }
        instance.poiTags=list.toArray(new String[list.size()]);
      } else {
        instance.poiTags=null;
      }
    }
  }
  @Override
  public final void serialize(ElderexPoiPayload object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Null strings are left out, while the id is always written, so a payload with no id set
    // serializes "id":0.
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description",object.getDescription());
    }
    jsonGenerator.writeNumberField("id",object.getId());
    if (object.getLink() != null) {
      jsonGenerator.writeStringField("link",object.getLink());
    }
    if (object.getName() != null) {
      jsonGenerator.writeStringField("name",object.getName());
    }
    String[] poiTags=object.getPoiTags();
    if (poiTags != null) {
      jsonGenerator.writeFieldName("poi_tags");
      jsonGenerator.writeStartArray();
      for(String element : poiTags) {
        // Null tags are dropped on output, so a parsed ["a", null] is written back as ["a"].
        if (element != null) {
          jsonGenerator.writeString(element);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
