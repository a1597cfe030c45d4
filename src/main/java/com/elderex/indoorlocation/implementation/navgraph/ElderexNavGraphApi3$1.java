package com.elderex.indoorlocation.implementation.navgraph;

import com.elderex.indoorlocation.obfuscated.GeoMath;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the map from names to vertices, attaches each edge to its vertex, then frees the parsed
 * lists.
 */
final class ElderexNavGraphApi3$1
    implements Runnable {

    private ElderexNavGraphApi3 graph;

    ElderexNavGraphApi3$1(ElderexNavGraphApi3 graphApi3) {
        this.graph = graphApi3;
    }

    @Override
    public final void run() {
        // Both vertices and edges must have been present in the JSON.
        this.graph.verticesMap = new HashMap<>();

        Iterator<Vertice> it;
        Vertice v;
        // If two vertices share a name, the last one wins.
        for(it = this.graph.vertices.iterator(); it.hasNext(); this.graph.verticesMap.put(v.name, v)) {
            v = it.next();
        }

        Iterator<Edge> edgeIterator = this.graph.edges.iterator();

        while(edgeIterator.hasNext()) {
            Edge e = edgeIterator.next();
            Vertice v1 = this.graph.getVerticeByName(e.from);
            Vertice v2 = this.graph.getVerticeByName(e.to);
            // The weight read from JSON is replaced by the distance between the two vertex
            // locations.
            e.weight = GeoMath.distance(v1.location(), v2.location());
            e.targetVertice = this.graph.getVerticeByName(e.to);
            // Edges are directed. Only the from vertex gets the edge.
            v1.addEdge(e);
        }

        this.graph.vertices.clear();
        this.graph.vertices = null;
        this.graph.edges.clear();
        this.graph.edges = null;
        // Set last, so it means the map and all edges are in place.
        this.graph.graphFullyReady = true;
    }
}
