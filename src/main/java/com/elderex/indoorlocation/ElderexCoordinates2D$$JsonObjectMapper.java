/*
 * Converts between JSON objects and coordinate instances for LoganSquare, using the Jackson
 * streaming parser and generator. parse moves onto the first token when none is current. It then
 * walks the object's fields and hands each value to parseField. serialize always writes all three
 * fields.
 */
package com.elderex.indoorlocation;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

/**
 * Reads and writes the protected fields of ElderexCoordinates2D directly.
 */
public final class ElderexCoordinates2D$$JsonObjectMapper extends JsonMapper<ElderexCoordinates2D> {
  @Override
  public final ElderexCoordinates2D parse(JsonParser jsonParser) throws IOException {
    ElderexCoordinates2D instance = new ElderexCoordinates2D();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as an array or a number, is skipped whole and parse
    // returns null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // After parseField, this skips the nested object or array under an unknown key, so the loop
      // resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }
  @Override
  public final void parseField(ElderexCoordinates2D instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    // Unknown keys are ignored; a missing key keeps the constructor value, so JSON without
    // "radians" yields radians true.
    if ("latitude".equals(fieldName)) {
      instance.latitude=jsonParser.getValueAsDouble();
    } else if ("longitude".equals(fieldName)) {
      instance.longitude=jsonParser.getValueAsDouble();
    } else if ("radians".equals(fieldName)) {
      instance.radians=jsonParser.getValueAsBoolean();
    }
  }
  @Override
  public final void serialize(ElderexCoordinates2D object, JsonGenerator jsonGenerator,
      boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, only the three fields are written, so a caller can embed them
    // in an object it opened itself.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeNumberField("latitude",object.getLatitude());
    jsonGenerator.writeNumberField("longitude",object.getLongitude());
    jsonGenerator.writeBooleanField("radians",object.radians);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
