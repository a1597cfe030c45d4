/*
 * Maps one SinglePosition to a flat JSON object with lat, lng, origin and time_offset. All four
 * are primitives, so serialize always writes every key. parse ignores any other key.
 */
package com.elderex.indoorlocation.logger;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class PositionLogBatch$SinglePosition$$JsonObjectMapper extends JsonMapper<PositionLogBatch.SinglePosition> {
  @Override
  public final PositionLogBatch.SinglePosition parse(JsonParser jsonParser) throws IOException {
    PositionLogBatch.SinglePosition instance = new PositionLogBatch.SinglePosition();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object value yields null; inside a batch's position_history array this becomes a
      // null entry.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips any nested object or array under an unmatched key, so it cannot be mistaken for the
      // next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(PositionLogBatch.SinglePosition instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("lat".equals(fieldName)) {
      // getValueAsDouble yields 0.0 for a value that cannot be read as a number.
      instance.lat = (double)jsonParser.getValueAsDouble();
    } else if ("lng".equals(fieldName)) {
      instance.lng = (double)jsonParser.getValueAsDouble();
    } else if ("origin".equals(fieldName)) {
      instance.origin = jsonParser.getValueAsInt();
    } else if ("time_offset".equals(fieldName)) {
      // getValueAsLong yields 0 for a value that cannot be read as a number.
      instance.time_offset = jsonParser.getValueAsLong();
    }
  }

  @Override
  public final void serialize(PositionLogBatch.SinglePosition object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Zero values are still written, since primitives carry no null to test.
    jsonGenerator.writeNumberField("lat", object.lat);
    jsonGenerator.writeNumberField("lng", object.lng);
    jsonGenerator.writeNumberField("origin", object.origin);
    jsonGenerator.writeNumberField("time_offset", object.time_offset);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
