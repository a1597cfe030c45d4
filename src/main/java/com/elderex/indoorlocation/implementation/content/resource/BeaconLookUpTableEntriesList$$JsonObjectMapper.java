/*
 * Reads and writes a BeaconLookUpTableEntriesList, a JSON object whose one known field is an array
 * of lookup entries. Each entry is handed to the shared entry mapper. serialize writes the array
 * only when the list is non-null.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BeaconLookUpTableEntriesList$$JsonObjectMapper extends JsonMapper<BeaconLookUpTableEntriesList> {
  /**
   * Resolved once at class load and shared by every parse and serialize call.
   */
  private static final JsonMapper<BeaconLookUpTableEntry> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_BEACONLOOKUPTABLEENTRY__JSONOBJECTMAPPER = LoganSquare.mapperFor(BeaconLookUpTableEntry.class);

  @Override
  public BeaconLookUpTableEntriesList parse(JsonParser jsonParser) throws IOException {
    BeaconLookUpTableEntriesList instance = new BeaconLookUpTableEntriesList();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that does not start with an object yields null. An array value is skipped whole.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any unconsumed object or array value, such as an unknown field. After the entry
      // array it does nothing, because the parser then sits on the array's closing token.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(BeaconLookUpTableEntriesList instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("beaconLookUpTableEntriesList".equals(fieldName)) {
      // A JSON null or other non-array value sets the list to null, so callers must handle null as
      // well as an empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<BeaconLookUpTableEntry> collection1 = new ArrayList<BeaconLookUpTableEntry>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          BeaconLookUpTableEntry instance1 = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_BEACONLOOKUPTABLEENTRY__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(instance1);
        }
        instance.beaconLookUpTableEntriesList = collection1;
      } else {
        instance.beaconLookUpTableEntriesList = null;
      }
    }
  }

  @Override
  public void serialize(BeaconLookUpTableEntriesList object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When false, the fields are written into an object the caller has already started.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    List<BeaconLookUpTableEntry> entries = object.beaconLookUpTableEntriesList;
    if (entries != null) {
      jsonGenerator.writeFieldName("beaconLookUpTableEntriesList");
      jsonGenerator.writeStartArray();
      for (BeaconLookUpTableEntry entry : entries) {
        // Null entries are dropped on write, so [a, null] is written as a one-element array.
        if (entry != null) {
          COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_BEACONLOOKUPTABLEENTRY__JSONOBJECTMAPPER.serialize(entry, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
