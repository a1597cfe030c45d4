/*
 * Converts ElderexSize to and from a JSON object holding numeric width and height, using Jackson
 * streaming.
 */
package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class ElderexSize$$JsonObjectMapper extends JsonMapper<ElderexSize> {
  @Override
  public final ElderexSize parse(JsonParser jsonParser) throws IOException {
    ElderexSize instance = new ElderexSize();
    // Moves a fresh parser onto its first token before checking for an object.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // Anything other than an object, such as a JSON null, is skipped and parsed as null.
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After each field any nested structure is skipped, so unknown keys with object or array
      // values do not break the loop.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(ElderexSize instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("width".equals(fieldName)) {
      instance.width = jsonParser.getValueAsDouble();
    } else if ("height".equals(fieldName)) {
      instance.height = jsonParser.getValueAsDouble();
    }
  }

  @Override
  public final void serialize(ElderexSize object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false only the two fields are written, for a caller that has opened
    // the object itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("width", object.width);
    jsonGenerator.writeNumberField("height", object.height);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
