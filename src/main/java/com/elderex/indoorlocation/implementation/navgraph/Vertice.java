/*
 * A named node of a navigation graph. It holds a location point, outgoing edges keyed by the
 * target vertex's name, and a cost used by compareTo to order vertices.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.ElderexPoint;

import java.util.HashMap;
import java.util.Map;

@JsonObject
public class Vertice implements Comparable<Vertice> {

    @JsonField
    public String name;

    @JsonField
    public double x;

    @JsonField
    public double y;

    HashMap edges;
    ElderexPoint point;
    /**
     * Starting at positive infinity, a vertex compares as greater than any vertex with a finite
     * cost.
     */
    private double cost = Double.POSITIVE_INFINITY;

    public Vertice() { super(); }

    /**
     * This constructor sets point and edges but leaves the public x and y at 0.0, so location() is
     * the coordinate source for vertices built this way.
     */
    public Vertice(String name, Double x, Double y) {
        super();
        this.name = name;
        this.point = new ElderexPoint(x, y);
        this.edges = new HashMap();
    }

    @Override
    public int compareTo(Vertice other){
        return Double.compare(this.cost, other.cost);
    }

    public ElderexPoint location() {
        return point;
    }

    public Map<String, Edge> getEdgesMap(){
        return edges;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs both name and point to match, while hashCode uses only the name, so equal
        // vertices always share a hash.
        if (obj == null || getClass() != obj.getClass()) return false;
        final Vertice comparable = (Vertice) obj;
        return this.name.equals(comparable.name) && this.point.equals(comparable.point);
    }
    @Override
    public int hashCode(){
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Edges are keyed by the target's name, so a second edge to the same target replaces the
     * first. The edges map must already exist, as it does after parsing or the three-argument
     * constructor.
     */
    public void addEdge(Edge edge){
        edges.put(edge.targetVertice.name, edge);
    }
}
