/*
 * Reads and writes ElderexNavGraphApi4 as two arrays of number arrays. vertices holds [x, y]
 * coordinate pairs, and edges holds pairs of indexes into that vertex list. parseField builds both
 * lists token by token, with no other mapper involved. After the object is read, parse starts a
 * GraphBuilder thread. The builder names each vertex after its list index, so edge [0, 2] joins
 * the first and third vertices. It adds an Edge in each direction, weighted by GeoMath distance,
 * and only then sets graphFullyReady. Unlike the Api3 builder it keeps the parsed lists, so a
 * built graph still serializes both keys.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapper for ElderexNavGraphApi4, reading nested number arrays. The graph can be used only after
 * background building sets graphFullyReady.
 */
public final class ElderexNavGraphApi4$$JsonObjectMapper
    extends JsonMapper<ElderexNavGraphApi4> {
  public ElderexNavGraphApi4$$JsonObjectMapper() {
  }

  @Override
  public final ElderexNavGraphApi4 parse(JsonParser jp) throws IOException {
    ElderexNavGraphApi4 instance = new ElderexNavGraphApi4();
    if(jp.getCurrentToken() == null) {
      jp.nextToken();
    }

    if(jp.getCurrentToken() != JsonToken.START_OBJECT) {
      jp.skipChildren();
      // A non-object value, such as null, yields a null graph and starts no builder.
      instance = null;
    } else {
      while(jp.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = jp.getCurrentName();
        jp.nextToken();
        this.parseField(instance, fieldName, jp);
        // parseField does not read unknown keys; this skips their nested contents so the loop
        // continues with the next key.
        jp.skipChildren();
      }

      // build the vertices map and edges in the background
      (new Thread(new ElderexNavGraphApi4.GraphBuilder(instance))).start();
    }

    // The instance is returned while its builder thread may still be running.
    return instance;
  }

  @Override
  public final void parseField(ElderexNavGraphApi4 instance, String fieldName, JsonParser jp) throws IOException {
    if("edges".equals(fieldName)) {
      if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Integer[]> collection1 = new ArrayList<>();
        // Each outer element should be an inner array; anything else, such as null, is stored as a
        // null entry.
        while(jp.nextToken() != JsonToken.END_ARRAY) {
          Integer[] indexes;
          if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
            List<Integer> values = new ArrayList<>();
            while(jp.nextToken() != JsonToken.END_ARRAY) {
              // A JSON null inside the pair becomes a null Integer, and other values go through
              // getValueAsInt; for example [0, null] becomes {0, null}.
              values.add(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : Integer.valueOf(jp.getValueAsInt()));
            }
            // The array takes exactly as many slots as the JSON gave, so its length is not fixed
            // at two.
            indexes = values.toArray(new Integer[values.size()]);
          } else {
            indexes = null;
          }
          collection1.add(indexes);
        }

        instance.edgesVerticesIndexes = collection1;
      } else {
        // A value that is not an array leaves the edges list null.
        instance.edgesVerticesIndexes = null;
      }
    } else if("vertices".equals(fieldName)) {
      if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<Double[]> collection = new ArrayList<>();
        while(jp.nextToken() != JsonToken.END_ARRAY) {
          Double[] coords;
          if(jp.getCurrentToken() == JsonToken.START_ARRAY) {
            List<Double> values = new ArrayList<>();
            while(jp.nextToken() != JsonToken.END_ARRAY) {
              // Coordinates follow the same rules: nulls are kept, and other values go through
              // getValueAsDouble, so [1.5, 2] becomes {1.5, 2.0}.
              values.add(jp.getCurrentToken() == JsonToken.VALUE_NULL ? null : Double.valueOf(jp.getValueAsDouble()));
            }
            coords = values.toArray(new Double[values.size()]);
          } else {
            coords = null;
          }
          collection.add(coords);
        }

        instance.verticesCoords = collection;
      } else {
        // A value that is not an array leaves verticesCoords null.
        instance.verticesCoords = null;
      }
    }

  }

  @Override
  public final void serialize(ElderexNavGraphApi4 object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
    if(writeStartAndEnd) {
      jgen.writeStartObject();
    }

    List<Integer[]> collection = object.edgesVerticesIndexes;
    if(collection != null) {
      jgen.writeFieldName("edges");
      jgen.writeStartArray();
      for(Integer[] indexes : collection) {
        // Null entries are skipped, and null values inside an entry are dropped, so {0, null} is
        // written as [0].
        if(indexes != null) {
          jgen.writeStartArray();
          for(Integer index : indexes) {
            if(index != null) {
              jgen.writeNumber(index.intValue());
            }
          }
          jgen.writeEndArray();
        }
      }
      jgen.writeEndArray();
    }

    List<Double[]> collection2 = object.verticesCoords;
    if(collection2 != null) {
      jgen.writeFieldName("vertices");
      jgen.writeStartArray();
      for(Double[] coords : collection2) {
        // Vertex coordinates use the same null-skipping output as edges, so {1.5, null} is written
        // as [1.5].
        if(coords != null) {
          jgen.writeStartArray();
          for(Double coord : coords) {
            if(coord != null) {
              jgen.writeNumber(coord.doubleValue());
            }
          }
          jgen.writeEndArray();
        }
      }
      jgen.writeEndArray();
    }

    if(writeStartAndEnd) {
      jgen.writeEndObject();
    }

  }
}
