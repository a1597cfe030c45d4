/*
 * Parses and writes the vertices and edges lists of an ElderexNavGraphApi3, passing each element
 * to the Vertice and Edge mappers. parse fills both lists on the calling thread. It then hands the
 * instance to a GraphBuilder on a new thread and returns at once, so the caller and the builder
 * share one object. When the builder finishes it empties both lists and sets them to null, so
 * serializing a built graph writes neither key.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mapper for ElderexNavGraphApi3. The graph can be used only after the background linking sets
 * graphFullyReady.
 */
public final class ElderexNavGraphApi3$$JsonObjectMapper
    extends JsonMapper<ElderexNavGraphApi3> {
  private static final JsonMapper<Edge> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_EDGE__JSONOBJECTMAPPER;
  private static final JsonMapper<Vertice> COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_VERTICE__JSONOBJECTMAPPER;

  public ElderexNavGraphApi3$$JsonObjectMapper() {
  }

  @Override
  public final ElderexNavGraphApi3 parse(JsonParser jp) throws IOException {
    ElderexNavGraphApi3 instance = new ElderexNavGraphApi3();
    if(jp.getCurrentToken() == null) {
      jp.nextToken();
    }

    if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
      // A non-object value, such as null, gives a null graph, and no builder thread is started.
      jp.skipChildren();
      instance = null;
    } else {
      while(jp.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jp.getCurrentName();
        jp.nextToken();
        this.parseField(instance, fieldName, jp);
        // parseField ignores keys other than edges and vertices; this skips their nested value so
        // the loop resumes on the next key.
        jp.skipChildren();
      }

      // build the vertices map and link edges in the background
      (new Thread(new ElderexNavGraphApi3.GraphBuilder(instance))).start();
    }

    // The graph is returned while the builder thread may still be running.
    return instance;
  }

  @Override
  public final void parseField(ElderexNavGraphApi3 instance, String fieldName, JsonParser jp) throws IOException {
    if("edges".equals(fieldName)) {
      if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Edge> collection1;
        // Each pass moves onto the next element and parses it with the Edge mapper. An element
        // that is not an object, such as the null in [{...}, null], is added as a null entry. The
        // loop ends on the closing bracket.
        for(collection1 = new ArrayList<>(); jp.nextToken() != JsonToken.END_ARRAY; collection1.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_EDGE__JSONOBJECTMAPPER.parse(jp))) {
            ;
        }

        instance.edges = collection1;
      } else {
        // A value that is not an array, for example null, leaves edges null.
        instance.edges = null;
      }
    } else if("vertices".equals(fieldName)) {
      if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Vertice> collection;
        // The same pattern as for edges: one Vertice per element, with null for any element that
        // is not an object.
        for(collection = new ArrayList<>(); jp.nextToken() != JsonToken.END_ARRAY; collection.add(COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_VERTICE__JSONOBJECTMAPPER.parse(jp))) {
            ;
        }

        instance.vertices = collection;
      } else {
        instance.vertices = null;
      }
    }

  }

  @Override
  public final void serialize(ElderexNavGraphApi3 object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if(writeStartAndEnd) {
      jgen.writeStartObject();
    }

    List collection;
    if((collection = object.edges) != null) {
      jgen.writeFieldName("edges");
      jgen.writeStartArray();
      Iterator edgeIterator = collection.iterator();

      while(edgeIterator.hasNext()) {
        Edge edge = (Edge)edgeIterator.next();
        // Null entries are skipped, so a parsed list of [edge, null] is written back as a
        // one-element array.
        if(edge != null) {
          COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_EDGE__JSONOBJECTMAPPER.serialize(edge, jgen, true);
        }
      }

      jgen.writeEndArray();
    }

    // After the builder has run, vertices is null like edges, so this key is left out too.
    if((collection = object.vertices) != null) {
      jgen.writeFieldName("vertices");
      jgen.writeStartArray();
      Iterator verticeIterator = collection.iterator();

      while(verticeIterator.hasNext()) {
        Vertice vertice = (Vertice)verticeIterator.next();
        if(vertice != null) {
          COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_VERTICE__JSONOBJECTMAPPER.serialize(vertice, jgen, true);
        }
      }

      jgen.writeEndArray();
    }

    if(writeStartAndEnd) {
      jgen.writeEndObject();
    }

  }

  static {
    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_EDGE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Edge.class);
    COM_ELDEREX_INDOORLOCATION_IMPLEMENTATION_NAVGRAPH_VERTICE__JSONOBJECTMAPPER = LoganSquare.mapperFor(Vertice.class);
  }
}
