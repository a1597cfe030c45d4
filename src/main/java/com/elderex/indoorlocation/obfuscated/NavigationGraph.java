/*
 * Holds a navigation graph of named vertices and finds routes through it with A* search, using
 * straight-line distance both as edge cost and as the estimate to the target. Point-to-point
 * routing first snaps each point to its nearest vertex, then searches between those vertices. It
 * also exposes static device and OS build details. verticesMap must be filled before any search or
 * nearest-vertex query runs.
 */
package com.elderex.indoorlocation.obfuscated;

import android.os.Build;

import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.implementation.navgraph.Edge;
import com.elderex.indoorlocation.implementation.navgraph.Vertice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Stack;

public class NavigationGraph {
	
	public Map<String, Vertice> verticesMap;
	
	public boolean graphFullyReady = false;
	
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// When the model name already starts with the manufacturer name, the model is used alone
		// so the manufacturer is not repeated.
		if (model.startsWith(manufacturer)) {
			return StringUtils.capitalize(model);
		} else {
			return StringUtils.capitalize(manufacturer) + " " + model;
		}
	}
	
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getSystemBuildNumber() {
		return Build.ID;
	}
	
	public static int getSystemApiId() {
		return Build.VERSION.SDK_INT;
	}
	
	public double calcEuclideanDistance(Vertice from, Vertice to) {
		return GeoMath.distance(from.location(), to.location());
	}
	
	public boolean isGraphFullyReady() {
		return graphFullyReady;
	}
	
	public List<Vertice> getAdjacentVertices(String fromName) {
		// Returns the target vertex of each outgoing edge. fromName must be a key in verticesMap.
		Map<String, Edge> edges = verticesMap.get(fromName).getEdgesMap();
		List<Vertice> adjacent = new ArrayList<Vertice>();
		for (Edge e : edges.values()){
			adjacent.add(e.targetVertice);
		}
		return adjacent;
	}
	
	public Vertice getVerticeByName(String name) {
		return verticesMap.get(name);
	}
	
	/*
	 * A* search between two vertices; returns null when the target is unreachable.
	 */
	public List<Vertice> path(Vertice from, Vertice to) {
		
		Map<String, PathNode> openVertices = new HashMap<>();
		// Open nodes are tracked in two structures: the map looks them up by vertex name, and the
		// queue, ordered by PathNodeComparator, picks which open node to expand next.
		PriorityQueue<PathNode> openPQ = new PriorityQueue<>(20, new PathNodeComparator());
		Map<String, PathNode> closedVertices = new HashMap<>();
		PathNode current = new PathNode(from, 0, calcEuclideanDistance(from, to));
		openVertices.put(from.name, current);
		openPQ.add(current);
		
		while (true) {
			// Running out of open vertices means the target is unreachable, so current is set to
			// null and the method returns null.
			if (openVertices.size() <= 0) {
				current = null;
				break;
			}
			current = openPQ.poll();
			openVertices.remove(current.vertice.name);
			
			// The search stops when the target is polled, not when it is first reached. If from
			// equals to, the result is a single-vertex list.
			if (current.vertice.name.equals(to.name)) {
				break;
			} else {
				closedVertices.put(current.vertice.name, current);
			}
			
			List<Vertice> adjacentVertices = getAdjacentVertices(current.vertice.name);
			for (Vertice a : adjacentVertices) {
				PathNode closedNode = closedVertices.get(a.name);
				if (closedNode != null) {
					continue;
				}
				double distance = calcEuclideanDistance(current.vertice, a);
				double trialG = current.cost + distance;
				
				PathNode openNode = openVertices.get(a.name);
				if (openNode == null) {
					openNode = new PathNode(a, trialG, calcEuclideanDistance(a, to));
					openNode.parent = current;
					openVertices.put(a.name, openNode);
					openPQ.add(openNode);
				} else {
					double currentG = openNode.cost;
					// A cheaper route to an already open vertex replaces its parent and cost.
					if (trialG < currentG) {
						openNode.parent = current;
						openNode.cost = trialG;
						openNode.estimate = calcEuclideanDistance(a, to);
					}
				}
			}
		}
		
		List<Vertice> path = null;
		if (current != null) {
			// Walking the parent links goes from the target back to the start, so a stack reverses
			// the order. For example, C with parent B and grandparent A is pushed as C, B, A and
			// popped as A, B, C.
			Stack<Vertice> stack = new Stack<>();
			path = new ArrayList<>();
			stack.push(current.vertice);
			while (current.parent != null) {
				stack.push(current.parent.vertice);
				current = current.parent;
			}
			while (stack.size() > 0) {
				path.add(stack.pop());
			}
		}
		
		return path;
	}
	
	public List<ElderexPoint> path(ElderexPoint from, ElderexPoint to) {
		Vertice fromVertice;
		Vertice toVertice;
		fromVertice = getClosestVertice(from);
		toVertice = getClosestVertice(to);
		List<ElderexPoint> path = null;
		if (fromVertice != null && toVertice != null) {
			 List<Vertice> finalPath = path(fromVertice, toVertice);
			 if (finalPath != null) {
				 path = new ArrayList<>();
				 // The original start point is put in front only when it is not exactly on a
				 // vertex. The target point itself is never added; the route ends at the vertex
				 // nearest to it.
				 if (!from.equals(fromVertice.location())) {
					 path.add(from);
				 }
				 for (Vertice v : finalPath) {
					 path.add(v.location());
				 }
			 }
		}
		
		return path;
	}
	
	public Vertice getClosestVertice(ElderexPoint from) {
		Vertice v = null;
		double minDistance = Double.MAX_VALUE;
		double currentDistance;
		for (Vertice vCompare : verticesMap.values()) {
			currentDistance = GeoMath.distance(from, vCompare.location());
			// The first vertex is taken unconditionally. After that, only a strictly smaller
			// distance replaces it, so ties keep the vertex seen earlier. An empty map returns
			// null.
			if (minDistance == Double.MAX_VALUE) {
				v = vCompare;
				minDistance = currentDistance;
			} else {
				if (currentDistance < minDistance) {
					v = vCompare;
					minDistance = currentDistance;
				}
			}
		}
		return v;
	}
	
	public ElderexPoint getClosestVerticePosition(ElderexPoint from) {
		Vertice v = getClosestVertice(from);
		return (v != null) ? v.location() : null;
	}
}
