/*
 * Reads and writes ElderexMapApi3 JSON. The navigation_graph value goes through the
 * ElderexNavGraphApi3 mapper into nav_graph. Every other key goes to the ElderexMap mapper's
 * parseField and serialize, acting on the same instance. parse reads all keys first, then calls
 * onParseComplete once, and that call copies nav_graph into navigationGraph. Both helper mappers
 * are looked up once, in the static initializer.
 */
package com.elderex.indoorlocation.implementation.map;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.elderex.indoorlocation.implementation.navgraph.ElderexNavGraphApi3;

import java.io.IOException;

/**
 * Mapper for ElderexMapApi3 that handles navigation_graph itself and passes every other field to the
 * ElderexMap mapper.
 */
public final class ElderexMapApi3$$JsonObjectMapper
    extends JsonMapper<ElderexMapApi3> {
  private static final JsonMapper<ElderexMap> parentObjectMapper;
  private static final JsonMapper<ElderexNavGraphApi3> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_UBUDUNAVGRAPHAPI3__JSONOBJECTMAPPER;

  public ElderexMapApi3$$JsonObjectMapper() {
  }

  @Override
  public final ElderexMapApi3 parse(JsonParser jp) throws IOException {
    ElderexMapApi3 instance = new ElderexMapApi3();
    // A fresh parser has no current token yet, so it is moved onto the first one; a parser already
    // on a nested value is left where it is.
    if(jp.getCurrentToken() == null) {
      jp.nextToken();
    }

    // Any value that is not an object, such as a JSON null, is skipped whole and yields a null
    // map, and onParseComplete is not called.
    if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      instance = null;
    } else {
      while(jp.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jp.getCurrentName();
        jp.nextToken();
        this.parseField(instance, fieldName, jp);
        // Skips any nested object or array that parseField left unread, so the next nextToken
        // lands on a key rather than inside that value.
        jp.skipChildren();
      }

      instance.onParseComplete();
    }

    return instance;
  }

  @Override
  public final void parseField(ElderexMapApi3 instance, String fieldName, JsonParser jp) throws IOException {
    if("navigation_graph".equals(fieldName)) {
      instance.nav_graph = COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_UBUDUNAVGRAPHAPI3__JSONOBJECTMAPPER.parse(jp);
    } else {
      parentObjectMapper.parseField(instance, fieldName, jp);
    }

  }

  @Override
  public final void serialize(ElderexMapApi3 object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if(writeStartAndEnd) {
      jgen.writeStartObject();
    }

    if(object.nav_graph != null) {
      jgen.writeFieldName("navigation_graph");
      COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_UBUDUNAVGRAPHAPI3__JSONOBJECTMAPPER.serialize(object.nav_graph, jgen, true);
    }

    // Parent fields are written with writeStartAndEnd false, so they join the object opened above
    // instead of opening a new one; navigation_graph comes first, and it is omitted when nav_graph
    // is null.
    parentObjectMapper.serialize(object, jgen, false);
    if(writeStartAndEnd) {
      jgen.writeEndObject();
    }

  }

  static {
    parentObjectMapper = LoganSquare.mapperFor(ElderexMap.class);
    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_UBUDUNAVGRAPHAPI3__JSONOBJECTMAPPER = LoganSquare.mapperFor(ElderexNavGraphApi3.class);
  }
}
