/*
 * Reads and writes a floor Map object as JSON. parse checks for an opening object, then hands each
 * field to parseField on its value token. Scalar fields are read directly, geo_transform goes
 * through the shared GeoTransform mapper, and lat_lng_bound is read as an array of number arrays.
 * serialize writes primitives every time and skips null strings, a null transform, and null bounds
 * or values.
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

public final class Map$$JsonObjectMapper extends JsonMapper<Map> {
  private static final JsonMapper<GeoTransform> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_GEOTRANSFORM__JSONOBJECTMAPPER = LoganSquare.mapperFor(GeoTransform.class);

  @Override
  public Map parse(JsonParser jsonParser) throws IOException {
    Map instance = new Map();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Non-object input gives null. An array is skipped as a whole, so the parser ends after it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Needed for unknown fields that hold objects or arrays. After a consumed nested value the
      // parser already sits on its closing token, where this call does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(Map instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("created_at".equals(fieldName)) {
      instance.created_at = jsonParser.getValueAsString(null);
    } else if ("floor_map_configuration".equals(fieldName)) {
      instance.floor_map_configuration = jsonParser.getValueAsString(null);
    } else if ("floor_map_geo_features".equals(fieldName)) {
      instance.floor_map_geo_features = jsonParser.getValueAsString(null);
    } else if ("geo_transform".equals(fieldName)) {
      instance.geo_transform = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_GEOTRANSFORM__JSONOBJECTMAPPER.parse(jsonParser);
    } else if ("height".equals(fieldName)) {
      // height, width, id and level become 0 for JSON null or unconvertible values, and
      // rectified_status becomes false.
      instance.height = jsonParser.getValueAsDouble();
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsInt();
    } else if ("lat_lng_bound".equals(fieldName)) {
      // For example, [[51.5, -0.1], null, [1, null]] becomes a list of three entries: {51.5,
      // -0.1}, null, and {1.0, null}. A non-array value sets the field to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Double[]> collection1 = new ArrayList<Double[]>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Double[] instance1 = null;
          // A scalar inner element, such as null or a number, is stored as a null entry.
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            List<Double> list = new ArrayList<Double>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              Double instance2 = null;
              // JSON null is kept as a null element because getValueAsDouble would turn it into
              // 0.0.
              if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
                instance2 = null;
              } else {
                instance2 = jsonParser.getValueAsDouble();
              }
              list.add(instance2);
            }
            // The inner list is copied into a Double array sized to the values read, so inner
            // arrays may differ in length.
            instance1 = list.toArray(new Double[list.size()]);
          }
          collection1.add(instance1);
        }
        instance.lat_lng_bound = collection1;
      } else {
        instance.lat_lng_bound = null;
      }
    } else if ("level".equals(fieldName)) {
      instance.level = jsonParser.getValueAsInt();
    } else if ("map_original_url".equals(fieldName)) {
      instance.map_original_url = jsonParser.getValueAsString(null);
    } else if ("rectified_status".equals(fieldName)) {
      instance.rectified_status = jsonParser.getValueAsBoolean();
    } else if ("updated_at".equals(fieldName)) {
      instance.updated_at = jsonParser.getValueAsString(null);
    } else if ("uuid".equals(fieldName)) {
      instance.uuid = jsonParser.getValueAsString(null);
    } else if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public void serialize(Map object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.created_at != null) {
      jsonGenerator.writeStringField("created_at", object.created_at);
    }
    if (object.floor_map_configuration != null) {
      jsonGenerator.writeStringField("floor_map_configuration", object.floor_map_configuration);
    }
    if (object.floor_map_geo_features != null) {
      jsonGenerator.writeStringField("floor_map_geo_features", object.floor_map_geo_features);
    }
    if (object.geo_transform != null) {
      jsonGenerator.writeFieldName("geo_transform");
      COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_CONTENT_RESOURCE_GEOTRANSFORM__JSONOBJECTMAPPER.serialize(object.geo_transform, jsonGenerator, true);
    }
    // height and id are written even when unset, as 0.
    jsonGenerator.writeNumberField("height", object.height);
    jsonGenerator.writeNumberField("id", object.id);
    List<Double[]> latLngBound = object.lat_lng_bound;
    if (latLngBound != null) {
      jsonGenerator.writeFieldName("lat_lng_bound");
      jsonGenerator.writeStartArray();
      // Null bounds and null values inside a bound are dropped on write. The example above is
      // therefore written back as [[51.5,-0.1],[1.0]], which no longer matches the parsed shape.
      for (Double[] bound : latLngBound) {
        if (bound != null) {
          jsonGenerator.writeStartArray();
          for (Double value : bound) {
            if (value != null) {
              jsonGenerator.writeNumber(value);
            }
          }
          jsonGenerator.writeEndArray();
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("level", object.level);
    if (object.map_original_url != null) {
      jsonGenerator.writeStringField("map_original_url", object.map_original_url);
    }
    // Like level and width, this is written every time because it is a primitive.
    jsonGenerator.writeBooleanField("rectified_status", object.rectified_status);
    if (object.updated_at != null) {
      jsonGenerator.writeStringField("updated_at", object.updated_at);
    }
    if (object.uuid != null) {
      jsonGenerator.writeStringField("uuid", object.uuid);
    }
    jsonGenerator.writeNumberField("width", object.width);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
