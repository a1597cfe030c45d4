/*
 * Converts ElderexPoint to and from a JSON object with numeric x and y fields, using Jackson's
 * streaming parser and generator.
 */
package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ElderexPoint$$JsonObjectMapper extends JsonMapper<ElderexPoint> {
  @Override
  public final ElderexPoint parse(JsonParser jsonParser) throws IOException {
    ElderexPoint instance = new ElderexPoint();
    // A parser that has not yet read anything has no current token, so it is advanced to the first
    // one.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      // Input that is not an object is skipped whole and yields null.
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skipping children passes over an object or array value under a key other than x and y.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(ElderexPoint instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("x".equals(fieldName)) {
      // Jackson's getValueAsDouble gives 0.0 for values it cannot convert.
      instance.x = jsonParser.getValueAsDouble();
    } else if ("y".equals(fieldName)) {
      instance.y = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public final void serialize(ElderexPoint object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("x", object.x);
    jsonGenerator.writeNumberField("y", object.y);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
