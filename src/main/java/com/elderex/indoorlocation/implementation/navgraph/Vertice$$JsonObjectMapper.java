/*
 * Converts a JSON object with "name", "x" and "y" keys into a Vertice and back. parse walks the
 * object's keys, passing each value to parseField. It then builds the vertex's point from the
 * parsed coordinates and gives it an empty edge map, so a parsed vertex can take addEdge at once.
 * serialize writes only those three keys; edges, point and cost are never written.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.ElderexPoint;

import java.io.IOException;
import java.util.HashMap;

public final class Vertice$$JsonObjectMapper extends JsonMapper<Vertice> {
  @Override
  public final Vertice parse(JsonParser jsonParser) throws IOException {
    Vertice instance = new Vertice();
    // A parser that has not been read yet has no current token, so it is advanced once to reach
    // the opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as a JSON null or a number, is skipped and yields null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips a nested object or array under an unmatched key, so the loop resumes at the next
      // key.
      jsonParser.skipChildren();
    }
    // The point is built only after every key is read, because x and y may come in either order; a
    // missing coordinate stays 0.0.
    instance.point = new ElderexPoint(instance.x, instance.y);
    instance.edges = new HashMap();
    return instance;
  }

  @Override
  public final void parseField(Vertice instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("x".equals(fieldName)) {
      instance.x = jsonParser.getValueAsDouble();
    } else if ("y".equals(fieldName)) {
      instance.y = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public final void serialize(Vertice object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.name != null) {
      jsonGenerator.writeStringField("name", object.name);
    }
    jsonGenerator.writeNumberField("x", object.x);
    jsonGenerator.writeNumberField("y", object.y);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
