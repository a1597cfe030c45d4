package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;

import java.util.List;

/**
 * JSON form in which each edge names its endpoints. Both lists are cleared and set to null once
 * the vertex map is built.
 */
@JsonObject
public class ElderexNavGraphApi3 extends NavigationGraph
{
    /**
     * List of graph's vertices
     */
    @JsonField(name = "vertices")
    public List<Vertice> vertices;

    /**
     * List of graph's edges
     */
    @JsonField(name = "edges")
    public List<Edge> edges;

}
