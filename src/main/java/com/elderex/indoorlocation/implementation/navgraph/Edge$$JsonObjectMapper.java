/*
 * Converts Edge to and from JSON using the keys from, to and weight; targetVertice is neither read
 * nor written.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class Edge$$JsonObjectMapper
    extends JsonMapper<Edge> {
  public Edge$$JsonObjectMapper() {
  }

  @Override
  public final Edge parse(JsonParser jp) throws IOException {
    Edge instance = new Edge();
    if(jp.getCurrentToken() == null) {
      jp.nextToken();
    }

    if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      instance = null;
    } else {
      while(jp.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jp.getCurrentName();
        jp.nextToken();
        this.parseField(instance, fieldName, jp);
        // parseField ignores unknown keys, and this call then skips their value if it is an object
        // or array.
        jp.skipChildren();
      }
    }

    return instance;
  }

  @Override
  public final void parseField(Edge instance, String fieldName, JsonParser jp) throws IOException {
    if("from".equals(fieldName)) {
      // getValueAsString(null) gives null for a JSON null or a non-scalar value, so from stays
      // null and is left out on output.
      instance.from = jp.getValueAsString(null);
    } else if("to".equals(fieldName)) {
      instance.to = jp.getValueAsString(null);
    } else if("weight".equals(fieldName)) {
      // A weight that cannot be read as a number becomes 0.0.
      instance.weight = jp.getValueAsDouble();
    }

  }

  @Override
  public final void serialize(Edge object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if(writeStartAndEnd) {
      jgen.writeStartObject();
    }

    if(object.from != null) {
      jgen.writeStringField("from", object.from);
    }

    if(object.to != null) {
      jgen.writeStringField("to", object.to);
    }

    // weight is a primitive, so it is always written, as 0.0 when never set, while from and to
    // appear only when non-null.
    jgen.writeNumberField("weight", object.weight);
    if(writeStartAndEnd) {
      jgen.writeEndObject();
    }

  }
}
