/*
 * Navigation graph whose vertices and edges arrive as JSON lists. Once parsing ends, GraphBuilder
 * indexes the vertices by name and links every edge to its endpoints. It then drops both lists and
 * marks the graph ready.
 */
package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.GeoMath;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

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

    static final class GraphBuilder
        implements Runnable {

        /**
         * The graph being built, shared with the thread that parsed it and returned it.
         */
        private ElderexNavGraphApi3 graph;

        GraphBuilder(ElderexNavGraphApi3 graphApi3) {
            this.graph = graphApi3;
        }

        @Override
        public final void run() {
            this.graph.verticesMap = new HashMap<>();

            Iterator<Vertice> it;
            Vertice v;
            // Vertices are keyed by name in the inherited verticesMap; when two vertices share a
            // name, the later one replaces the earlier.
            for(it = this.graph.vertices.iterator(); it.hasNext(); this.graph.verticesMap.put(v.name, v)) {
                v = it.next();
            }

            Iterator<Edge> edgeIterator = this.graph.edges.iterator();

            while(edgeIterator.hasNext()) {
                Edge e = edgeIterator.next();
                Vertice v1 = this.graph.getVerticeByName(e.from);
                Vertice v2 = this.graph.getVerticeByName(e.to);
                // Any weight read from JSON is overwritten by the GeoMath distance between the
                // locations of the two endpoints.
                e.weight = GeoMath.distance(v1.location(), v2.location());
                e.targetVertice = this.graph.getVerticeByName(e.to);
                // The edge is attached only to its from vertex, so each JSON edge is one-way.
                v1.addEdge(e);
            }

            this.graph.vertices.clear();
            this.graph.vertices = null;
            this.graph.edges.clear();
            this.graph.edges = null;
            // Set only after the map is filled, the edges are linked and the lists are dropped;
            // until then the graph is not marked ready.
            this.graph.graphFullyReady = true;
        }
    }
}
