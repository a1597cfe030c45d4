/*
 * Reads and writes a Transform as a JSON object of six numeric fields, using the Jackson streaming
 * API for LoganSquare. parse positions the parser on the object and hands each key, with its value
 * token, to parseField. parseField stores the keys it recognises and ignores the rest. serialize
 * writes all six fields in a fixed order, and the braces are optional so the fields can also go
 * into an object that is already open.
 */
package com.elderex.indoorlocation.implementation.content.resource;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Transform$$JsonObjectMapper extends JsonMapper<Transform> {
  @Override
  public final Transform parse(JsonParser jp) throws IOException {
    Transform instance = new Transform();
    // A fresh parser has no current token yet, so it is advanced once. A parser already positioned
    // by an enclosing mapper is left where it is.
    if (jp.getCurrentToken() == null) {
      jp.nextToken();
    }
    // Anything other than an object, such as a JSON null, is skipped and yields null rather than
    // an empty Transform.
    if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      return null;
    }
    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jp.getCurrentName();
      jp.nextToken();
      parseField(instance, fieldName, jp);
      // If an unrecognised key held an object or array, this steps over its whole body so the loop
      // resumes at the next key; for scalar values it does nothing.
      jp.skipChildren();
    }
    return instance;
  }

  @Override
  public final void parseField(Transform instance, String fieldName, JsonParser jp) throws IOException {
    if ("x0".equals(fieldName)) {
      // getValueAsDouble returns 0.0 for values it cannot convert, such as a string, so bad input
      // leaves the field at 0.0 just as a missing key does.
      instance.x0 = jp.getValueAsDouble();
    } else if ("x_res".equals(fieldName)) {
      instance.x_res = jp.getValueAsDouble();
    } else if ("x_skew".equals(fieldName)) {
      instance.x_skew = jp.getValueAsDouble();
    } else if ("y0".equals(fieldName)) {
      instance.y0 = jp.getValueAsDouble();
    } else if ("y_res".equals(fieldName)) {
      instance.y_res = jp.getValueAsDouble();
    } else if ("y_skew".equals(fieldName)) {
      instance.y_skew = jp.getValueAsDouble();
    }
  }

  @Override
  public final void serialize(Transform object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jgen.writeStartObject();
    }
    jgen.writeNumberField("x0", object.x0);
    jgen.writeNumberField("x_res", object.x_res);
    jgen.writeNumberField("x_skew", object.x_skew);
    jgen.writeNumberField("y0", object.y0);
    jgen.writeNumberField("y_res", object.y_res);
    jgen.writeNumberField("y_skew", object.y_skew);
    if (writeStartAndEnd) {
      jgen.writeEndObject();
    }
  }
}
