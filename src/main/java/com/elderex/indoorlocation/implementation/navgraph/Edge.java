package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Edge
{
    @JsonField
    public String from;
    @JsonField
    public String to;

    /**
     * Not read from JSON. It is set by the constructor, or when the graph links its edges after
     * parsing.
     */
    public Vertice targetVertice;

    /**
     * Weight of the edge, i.e. the distance between its vertices
     */
    @JsonField
    public double weight;

    /**
     * JSON Parser init constructor
     */
    public Edge(){}

    public Edge(Vertice toVertice, Double weight)
    {
        this.targetVertice = toVertice;
        this.weight = weight;
    }

    /**
     *
     * @return {@link Double} representing weight / distance of the edge
     */
    public Double weight()
    {
        return this.weight;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || getClass() != obj.getClass())
            return false;
        Edge e = (Edge) obj;
        // Two edges are equal when they point to the same vertex with the same weight. The from
        // and to names are not compared.
        return ((this.targetVertice == null ? e.targetVertice == null : this.targetVertice.equals(e.targetVertice)) && this.weight == e.weight);
    }
}
