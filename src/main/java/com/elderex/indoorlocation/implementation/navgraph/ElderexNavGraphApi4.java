package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;

import java.util.List;

/**
 * Compact JSON form. Vertices are coordinate pairs and edges are index pairs. Each vertex is named
 * by its list index as a string.
 */
@JsonObject
public class ElderexNavGraphApi4 extends NavigationGraph
{
    /**
     * List of vertices' coords, each element of list is a pair of x, y number coordinates
     */
    @JsonField(name = "vertices")
    public List<Double[]> verticesCoords;

    /**
     * List of edges each edge is represented by a list of two integers - indexes of vertices in {@link #verticesCoords}
     */
    @JsonField(name = "edges")
    public List<Integer[]> edgesVerticesIndexes;

}
