/*
 * Maps one PositionLog to and from a JSON object. Nested device_info is handled by the DeviceInfo
 * mapper, fetched once from LoganSquare. parse accepts keys in any order. serialize writes them in
 * a fixed order, leaving out null strings and a null device_info, while lat, lon and origin are
 * always written.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PositionLog$$JsonObjectMapper extends JsonMapper<PositionLog> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<DeviceInfo> DEVICEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(DeviceInfo.class);

  @Override
  public final PositionLog parse(JsonParser jsonParser) throws IOException {
    // The no-argument constructor leaves every field at its default, so absent keys give null
    // strings and zero numbers.
    PositionLog instance = new PositionLog();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value is skipped and yields null, which is also what a nested call returns
      // for "device_info": null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After a nested device_info the parser already sits on that object's closing brace, so
      // skipChildren does nothing there.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(PositionLog instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("app_namespace".equals(fieldName)) {
      instance.app_namespace = jsonParser.getValueAsString(null);
    } else if ("device_info".equals(fieldName)) {
      // The nested parse reads through the inner object's closing brace. A JSON null here leaves
      // device_info null.
      instance.device_info = DEVICEINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("il_sdk_ver".equals(fieldName)) {
      instance.il_sdk_ver = jsonParser.getValueAsString(null);
    } else if ("lat".equals(fieldName)) {
      // getValueAsDouble yields 0.0 for a value that cannot be read as a number.
      instance.lat = (double)jsonParser.getValueAsDouble();
    } else if ("lon".equals(fieldName)) {
      instance.lon = (double)jsonParser.getValueAsDouble();
    } else if ("map_uuid".equals(fieldName)) {
      instance.map_uuid = jsonParser.getValueAsString(null);
    } else if ("origin".equals(fieldName)) {
      instance.origin = jsonParser.getValueAsInt();
    } else if ("timestamp".equals(fieldName)) {
      instance.timestamp = jsonParser.getValueAsString(null);
    } else if ("user_uuid".equals(fieldName)) {
      instance.user_uuid = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(PositionLog object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.app_namespace != null) {
      jsonGenerator.writeStringField("app_namespace", object.app_namespace);
    }
    if (object.device_info != null) {
      jsonGenerator.writeFieldName("device_info");
      // Passing true makes the nested mapper write its own braces after the field name.
      DEVICEINFO__JSONOBJECTMAPPER.serialize(object.device_info, jsonGenerator, true);
    }
    if (object.il_sdk_ver != null) {
      jsonGenerator.writeStringField("il_sdk_ver", object.il_sdk_ver);
    }
    jsonGenerator.writeNumberField("lat", object.lat);
    jsonGenerator.writeNumberField("lon", object.lon);
    if (object.map_uuid != null) {
      jsonGenerator.writeStringField("map_uuid", object.map_uuid);
    }
    // origin is a primitive, so it is always written, even when 0.
    jsonGenerator.writeNumberField("origin", object.origin);
    if (object.timestamp != null) {
      jsonGenerator.writeStringField("timestamp", object.timestamp);
    }
    if (object.user_uuid != null) {
      jsonGenerator.writeStringField("user_uuid", object.user_uuid);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
