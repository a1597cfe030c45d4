/*
 * Maps PositionLogBatch to and from JSON. String keys are read directly, device_info goes through
 * the DeviceInfo mapper, and position_history is read and written as an array of objects handled
 * by the SinglePosition mapper. Both nested mappers are fetched once from LoganSquare and shared
 * by every call. serialize leaves out any null field and any null list entry.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.logger.PositionLogBatch.SinglePosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PositionLogBatch$$JsonObjectMapper extends JsonMapper<PositionLogBatch> {
  private static final JsonMapper<DeviceInfo> DEVICEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(DeviceInfo.class);
  private static final JsonMapper<SinglePosition> SINGLEPOSITION__JSONOBJECTMAPPER = LoganSquare.mapperFor(SinglePosition.class);

  @Override
  public final PositionLogBatch parse(JsonParser jsonParser) throws IOException {
    // The no-argument constructor leaves position_history null, so a batch without that key keeps
    // a null list.
    PositionLogBatch instance = new PositionLogBatch();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value is skipped and yields null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After an array or nested object is parsed, the current token is its closing token, so
      // skipChildren does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(PositionLogBatch instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("app_namespace".equals(fieldName)) {
      instance.app_namespace = jsonParser.getValueAsString(null);
    } else if ("device_info".equals(fieldName)) {
      instance.device_info = DEVICEINFO__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("il_sdk_ver".equals(fieldName)) {
      instance.il_sdk_ver = jsonParser.getValueAsString(null);
    } else if ("map_uuid".equals(fieldName)) {
      instance.map_uuid = jsonParser.getValueAsString(null);
    } else if ("position_history".equals(fieldName)) {
      // Only a JSON array fills the list. Any other value, such as null or a string, sets
      // position_history to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<SinglePosition> positions = new ArrayList<SinglePosition>();
        // Each nextToken moves onto an element's opening brace, and the element's parse consumes
        // through its closing brace. So for [{...},{...}] the loop adds two entries and stops on
        // the closing bracket. A null element parses as null and is added as a null entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          positions.add(SINGLEPOSITION__JSONOBJECTMAPPER.parse(jsonParser));
        }
        instance.position_history = positions;
      } else {
        instance.position_history = null;
      }
    } else if ("timestamp".equals(fieldName)) {
      instance.timestamp = jsonParser.getValueAsString(null);
    } else if ("user_uuid".equals(fieldName)) {
      instance.user_uuid = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(PositionLogBatch object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.app_namespace != null) {
      jsonGenerator.writeStringField("app_namespace", object.app_namespace);
    }
    if (object.device_info != null) {
      jsonGenerator.writeFieldName("device_info");
      DEVICEINFO__JSONOBJECTMAPPER.serialize(object.device_info, jsonGenerator, true);
    }
    if (object.il_sdk_ver != null) {
      jsonGenerator.writeStringField("il_sdk_ver", object.il_sdk_ver);
    }
    if (object.map_uuid != null) {
      jsonGenerator.writeStringField("map_uuid", object.map_uuid);
    }
    List<SinglePosition> positionHistory = object.position_history;
    // A null list leaves out the key entirely, while an empty list writes "position_history": [].
    if (positionHistory != null) {
      jsonGenerator.writeFieldName("position_history");
      jsonGenerator.writeStartArray();
      for (SinglePosition position : positionHistory) {
        // Null entries are dropped, so a list of p, null, q is written as two objects and reads
        // back with only two entries.
        if (position != null) {
          SINGLEPOSITION__JSONOBJECTMAPPER.serialize(position, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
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
