/*
 * Reads and writes a Venue as a JSON object of strings, numbers and a nested array of Map objects.
 * parse walks the keys and passes each to parseField, which delegates every array element to the
 * Map mapper. Only after the whole object is read does it call onParseComplete, which reorders the
 * maps. serialize leaves out null strings and a null list but always writes the numeric fields.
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

public final class Venue$$JsonObjectMapper extends JsonMapper<Venue> {
  /**
   * Map here is the resource class from this package, not java.util.Map, which is not imported.
   * Its mapper is looked up once, when this class loads.
   */
  private static final JsonMapper<com.elderex.indoorlocation.implementation.content.resource.Map> MAP_MAPPER = LoganSquare.mapperFor(com.elderex.indoorlocation.implementation.content.resource.Map.class);

  @Override
  public final Venue parse(JsonParser jp) throws IOException {
    Venue instance = new Venue();
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    // Each pass reads a key, moves to its value, lets parseField consume it, then skips any unread
    // nested value, so unknown keys holding objects or arrays are passed over whole.
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      jp.skipChildren();
    }
    // This must run after the loop, because the sort needs the complete u_maps list.
    instance.onParseComplete();
    return instance;
  }

  @Override
  public final void parseField(Venue instance, String fieldName, JsonParser jp) throws IOException {
    if ("address".equals(fieldName)) {
      // getValueAsString(null) yields null for a JSON null, or for an object or array value, so
      // those leave the field null.
      instance.address = jp.getValueAsString(null);
    } else if ("city".equals(fieldName)) {
      instance.city = jp.getValueAsString(null);
    } else if ("country".equals(fieldName)) {
      instance.country = jp.getValueAsString(null);
    } else if ("created_at".equals(fieldName)) {
      instance.created_at = jp.getValueAsString(null);
    } else if ("ext_id".equals(fieldName)) {
      instance.ext_id = jp.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      // An id that is missing or not convertible to a number stays or becomes 0.
      instance.id = jp.getValueAsInt();
    } else if ("lat".equals(fieldName)) {
      instance.lat = jp.getValueAsDouble();
    } else if ("lng".equals(fieldName)) {
      instance.lng = jp.getValueAsDouble();
    } else if ("name".equals(fieldName)) {
      instance.name = jp.getValueAsString(null);
    } else if ("street".equals(fieldName)) {
      instance.street = jp.getValueAsString(null);
    } else if ("u_maps".equals(fieldName)) {
      // Any value other than an array, including JSON null, sets the list to null rather than an
      // empty list.
      if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Map> list = new ArrayList<>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
          // The Map mapper starts at this element's token. A JSON null element comes back as a
          // null entry in the list.
          Map item = MAP_MAPPER.parse(jp);
          list.add(item);
        }
        instance.u_maps = list;
      } else {
        instance.u_maps = null;
      }
    } else if ("updated_at".equals(fieldName)) {
      instance.updated_at = jp.getValueAsString(null);
    } else if ("url_link".equals(fieldName)) {
      instance.url_link = jp.getValueAsString(null);
    } else if ("zip_code".equals(fieldName)) {
      instance.zip_code = jp.getValueAsString(null);
    }
  }

  @Override
  public final void serialize(Venue object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    if (object.address != null) {
      jgen.writeStringField("address", object.address);
    }
    if (object.city != null) {
      jgen.writeStringField("city", object.city);
    }
    if (object.country != null) {
      jgen.writeStringField("country", object.country);
    }
    if (object.created_at != null) {
      jgen.writeStringField("created_at", object.created_at);
    }
    if (object.ext_id != null) {
      jgen.writeStringField("ext_id", object.ext_id);
    }
    // id, lat and lng are primitives, so they are always written, and an absent id round-trips as
    // 0.
    jgen.writeNumberField("id", object.id);
    jgen.writeNumberField("lat", object.lat);
    jgen.writeNumberField("lng", object.lng);
    if (object.name != null) {
      jgen.writeStringField("name", object.name);
    }
    if (object.street != null) {
      jgen.writeStringField("street", object.street);
    }
    List<Map> maps = object.u_maps;
    if (maps != null) {
      jgen.writeFieldName("u_maps");
      jgen.writeStartArray();
      for (Map element : maps) {
        // Null entries are dropped, so a list of three with one null writes an array of two.
        if (element != null) {
          MAP_MAPPER.serialize(element, jgen, true);
        }
      }
      jgen.writeEndArray();
    }
    if (object.updated_at != null) {
      jgen.writeStringField("updated_at", object.updated_at);
    }
    if (object.url_link != null) {
      jgen.writeStringField("url_link", object.url_link);
    }
    if (object.zip_code != null) {
      jgen.writeStringField("zip_code", object.zip_code);
    }
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
