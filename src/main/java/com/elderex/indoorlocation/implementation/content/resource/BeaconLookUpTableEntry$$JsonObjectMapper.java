/*
 * Reads and writes one lookup entry as a flat JSON object with no nested mappers. The entry has
 * integer major and minor fields, a map_uuid string and an isRectified flag.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class BeaconLookUpTableEntry$$JsonObjectMapper extends JsonMapper<BeaconLookUpTableEntry> {

  @Override
  public BeaconLookUpTableEntry parse(JsonParser jsonParser) throws IOException {
    BeaconLookUpTableEntry instance = new BeaconLookUpTableEntry();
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
      // Steps over any object or array value, since only scalar reads happen here.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BeaconLookUpTableEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("isRectified".equals(fieldName)) {
      // getValueAsBoolean and getValueAsInt fall back to false and 0 for JSON null or values they
      // cannot convert. A bad field therefore looks the same as a zero one.
      instance.isRectified = jsonParser.getValueAsBoolean();
    } else if ("major".equals(fieldName)) {
      instance.major = jsonParser.getValueAsInt();
    } else if ("map_uuid".equals(fieldName)) {
      instance.map_uuid = jsonParser.getValueAsString(null);
    } else if ("minor".equals(fieldName)) {
      instance.minor = jsonParser.getValueAsInt();
    }
  }

  @Override
  public void serialize(BeaconLookUpTableEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // The primitive fields are always written, so an entry parsed without them is written back
    // with false and 0. Only map_uuid is left out when null.
    jsonGenerator.writeBooleanField("isRectified", object.isRectified);
    jsonGenerator.writeNumberField("major", object.major);
    if (object.map_uuid != null) {
      jsonGenerator.writeStringField("map_uuid", object.map_uuid);
    }
    jsonGenerator.writeNumberField("minor", object.minor);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
