/*
 * Reads and writes ElderexShape as JSON, keeping the raw coordinates as a list of number arrays
 * and the type as a string. After parsing it derives the shape's point list and its separate x and
 * y arrays from those coordinates. Writing emits only coordinates and type, so the derived fields
 * are rebuilt on every parse.
 */
package com.elderex.indoorlocation.implementation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ElderexShape$$JsonObjectMapper extends JsonMapper<ElderexShape> {
  @Override
  public ElderexShape parse(JsonParser jsonParser) throws IOException {
    ElderexShape instance = new ElderexShape();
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

    // Each coordinate entry with two non-null leading values becomes a point whose x and y are
    // those values; other entries are skipped. [[1.5,2.0],[3.0,4.0]] yields
    // xCoordinates {1.5,3.0} and yCoordinates {2.0,4.0}.
    instance.points =new ArrayList<>();
    if (instance.coordinates != null)
    for(Double[] c : instance.coordinates)
    {
      if (c != null && c.length >= 2 && c[0] != null && c[1] != null)
        instance.points.add(new ElderexPoint(c[0], c[1]));
    }

    // Both arrays match points index by index, so each has one slot per valid coordinate entry.
    instance.xCoordinates = new double[instance.points.size()];
    for(int i = 0; i < instance.points.size(); ++i)
      instance.xCoordinates[i] = instance.points.get(i).x;

    instance.yCoordinates = new double[instance.points.size()];
    for(int i = 0; i < instance.points.size(); ++i)
      instance.yCoordinates[i] = instance.points.get(i).y;

    return instance;
  }

  @Override
  public void parseField(ElderexShape instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("coordinates".equals(fieldName)) {
      // A coordinates value that is not an array, including null, leaves the list null, and parse
      // then derives an empty point list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Double[]> list = new ArrayList<Double[]>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Double[] item = null;
          // An element that is not an array is stored as a null entry, and JSON nulls inside an
          // array stay null elements; for example [[1,null],5] gives {1.0,null} followed by null.
          if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
            List<Double> list1 = new ArrayList<Double>();
            while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
              list1.add(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsDouble());
            }
            item = list1.toArray(new Double[list1.size()]);
          }
          list.add(item);
        }
        instance.coordinates = list;
      } else {
        instance.coordinates = null;
      }
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(ElderexShape object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    List<Double[]> lcoordinates = object.coordinates;
    if (lcoordinates != null) {
      jsonGenerator.writeFieldName("coordinates");
      jsonGenerator.writeStartArray();
      for (Double[] mcoordinatesValue : lcoordinates) {
        // Null inner arrays and null numbers are left out, so [1.0,null] is written as [1.0], and
        // a later parse drops that entry for having fewer than two values.
        if (mcoordinatesValue != null) {
          if (mcoordinatesValue != null) {
            jsonGenerator.writeStartArray();
            for (Double mcoordinatesValueValue : mcoordinatesValue) {
              if (mcoordinatesValueValue != null) {
                jsonGenerator.writeNumber(mcoordinatesValueValue);
              }
            }
            jsonGenerator.writeEndArray();
          }
        }
      }
      jsonGenerator.writeEndArray();
    }

    if (object.type != null) {
      jsonGenerator.writeStringField("type", object.type);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
