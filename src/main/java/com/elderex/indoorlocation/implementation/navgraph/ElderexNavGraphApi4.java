package com.elderex.indoorlocation.implementation.navgraph;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.elderex.indoorlocation.obfuscated.GeoMath;
import com.elderex.indoorlocation.obfuscated.NavigationGraph;

import java.util.HashMap;
import java.util.Iterator;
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

    /**
     * Creates a vertex for each coordinate pair and an edge in each direction for each index pair.
     */
    static final class GraphBuilder
        implements Runnable {

        private ElderexNavGraphApi4 graph;

        GraphBuilder(ElderexNavGraphApi4 graphApi4) {
            this.graph = graphApi4;
        }

        @Override
        public final void run() {
            this.graph.verticesMap = new HashMap<>();
            // i is read for the name before put increments it, so key and name match. The third pair
            // is named and keyed "2".
            int i = 0;

            // vertices are named after their index in the coordinates list
            Vertice v1;
            for(Iterator<Double[]> coordsIterator = this.graph.verticesCoords.iterator(); coordsIterator.hasNext(); this.graph.verticesMap.put(String.valueOf(i++), v1)) {
                Double[] vertice = coordsIterator.next();
                // Each entry needs at least two values, used as x and y. Any extra values are ignored.
                v1 = new Vertice(String.valueOf(i), vertice[0], vertice[1]);
            }

            Iterator<Integer[]> edgeIterator = this.graph.edgesVerticesIndexes.iterator();

            while(edgeIterator.hasNext()) {
                Integer[] edge = edgeIterator.next();
                // Only the first two indexes of each edge are used, and they must name existing
                // vertices.
                String v1Name = String.valueOf(edge[0]);
                String v2Name = String.valueOf(edge[1]);
                Vertice v11 = this.graph.getVerticeByName(v1Name);
                Vertice v2 = this.graph.getVerticeByName(v2Name);
                double weight = GeoMath.distance(v11.location(), v2.location());
                // Edges are undirected. Each endpoint gets an edge to the other with the same weight.
                v11.addEdge(new Edge(v2, Double.valueOf(weight)));
                v2.addEdge(new Edge(v11, Double.valueOf(weight)));
            }

            // Set last, after all edges are added. The parsed lists are kept, so serializing still
            // writes them.
            this.graph.graphFullyReady = true;
        }
    }
}
