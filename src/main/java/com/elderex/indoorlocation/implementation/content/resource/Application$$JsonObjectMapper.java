/*
 * Reads and writes Application objects as JSON through the Jackson streaming parser and generator.
 * parse checks for an opening object and hands each field to parseField with the parser already on
 * that field's value. The venue list is parsed and written element by element through the shared
 * Venue mapper. serialize leaves out null strings and null list elements. It can either wrap the
 * fields in its own braces or write them into an object the caller has already opened.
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

public final class Application$$JsonObjectMapper extends JsonMapper<Application> {
  /**
   * Looked up once when the class loads and reused for every venue element.
   */
  private static final JsonMapper<Venue> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_VENUE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Venue.class);

  @Override
  public Application parse(JsonParser jsonParser) throws IOException {
    Application instance = new Application();
    // A fresh parser has no current token yet, so it is advanced once. A caller that has already
    // moved to the object's start skips this step.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any other value, such as a JSON null or an array, is stepped over and produces null instead
    // of a partly filled object.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Steps past an object or array value that parseField did not consume, such as an unknown
      // field. This makes the next nextToken land on a field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Application instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Field names with no matching branch are ignored. getValueAsString(null) yields null for JSON
    // null, objects and arrays.
    if ("anti_hacking_protocol".equals(fieldName)) {
      instance.anti_hacking_protocol = jsonParser.getValueAsString(null);
    } else if ("namespace_uid".equals(fieldName)) {
      instance.namespace_uid = jsonParser.getValueAsString(null);
    } else if ("normal_proximity_uuid".equals(fieldName)) {
      instance.normal_proximity_uuid = jsonParser.getValueAsString(null);
    } else if ("secure_proximity_uuid".equals(fieldName)) {
      instance.secure_proximity_uuid = jsonParser.getValueAsString(null);
    } else if ("service_proximity_uuid".equals(fieldName)) {
      instance.service_proximity_uuid = jsonParser.getValueAsString(null);
    } else if ("u_venues".equals(fieldName)) {
      // Anything other than an array, including JSON null, leaves u_venues null rather than an
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Venue> collection1 = new ArrayList<Venue>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Venue instance1 = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_VENUE__JSONOBJECTMAPPER.parse(jsonParser);
          collection1.add(instance1);
        }
        instance.u_venues = collection1;
      } else {
        instance.u_venues = null;
      }
    } else if ("verification_key".equals(fieldName)) {
      instance.verification_key = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(Application object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.anti_hacking_protocol != null) {
      jsonGenerator.writeStringField("anti_hacking_protocol", object.anti_hacking_protocol);
    }
    if (object.namespace_uid != null) {
      jsonGenerator.writeStringField("namespace_uid", object.namespace_uid);
    }
    if (object.normal_proximity_uuid != null) {
      jsonGenerator.writeStringField("normal_proximity_uuid", object.normal_proximity_uuid);
    }
    if (object.secure_proximity_uuid != null) {
      jsonGenerator.writeStringField("secure_proximity_uuid", object.secure_proximity_uuid);
    }
    if (object.service_proximity_uuid != null) {
      jsonGenerator.writeStringField("service_proximity_uuid", object.service_proximity_uuid);
    }
    List<Venue> venues = object.u_venues;
    if (venues != null) {
      jsonGenerator.writeFieldName("u_venues");
      jsonGenerator.writeStartArray();
      for (Venue listElement1 : venues) {
        if (listElement1 != null) {
          COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_VENUE__JSONOBJECTMAPPER.serialize(listElement1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.verification_key != null) {
      jsonGenerator.writeStringField("verification_key", object.verification_key);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
