/*
 * Reads and writes DeviceInfo as a flat JSON object with five keys. parse visits each key in turn
 * and hands its value to parseField, which ignores unknown keys. serialize leaves out null strings
 * but always writes system_api_id, because it is a primitive int.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class DeviceInfo$$JsonObjectMapper extends JsonMapper<DeviceInfo> {
  @Override
  public final DeviceInfo parse(JsonParser jsonParser) throws IOException {
    // The DeviceInfo constructor fills every field from the running device. Any key missing from
    // the JSON therefore keeps the local device's value rather than becoming null.
    DeviceInfo instance = new DeviceInfo();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A non-object value, such as JSON null, is skipped and parse returns null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array under an unmatched key, so the next nextToken lands on the
      // following key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(DeviceInfo instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("model".equals(fieldName)) {
      instance.model = jsonParser.getValueAsString(null);
    } else if ("system_api_id".equals(fieldName)) {
      // getValueAsInt yields 0 when the value cannot be turned into a number, for example "abc" or
      // null.
      instance.system_api_id = jsonParser.getValueAsInt();
    } else if ("system_build_number".equals(fieldName)) {
      instance.system_build_number = jsonParser.getValueAsString(null);
    } else if ("system_name".equals(fieldName)) {
      instance.system_name = jsonParser.getValueAsString(null);
    } else if ("system_version".equals(fieldName)) {
      instance.system_version = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(DeviceInfo object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.model != null) {
      jsonGenerator.writeStringField("model", object.model);
    }
    // Written even when 0, unlike the string fields around it.
    jsonGenerator.writeNumberField("system_api_id", object.system_api_id);
    if (object.system_build_number != null) {
      jsonGenerator.writeStringField("system_build_number", object.system_build_number);
    }
    if (object.system_name != null) {
      jsonGenerator.writeStringField("system_name", object.system_name);
    }
    if (object.system_version != null) {
      jsonGenerator.writeStringField("system_version", object.system_version);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
