/*
 * One A* search node, with cost from the start, estimate to the target, and a parent link for
 * rebuilding the route.
 */
package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.implementation.navgraph.Vertice;

public final class PathNode {

	public Vertice vertice;
	
	public PathNode parent;
	
	public double cost;

	public double estimate;
	
	public PathNode(Vertice vertice, double cost, double estimatedCost) {
		this.vertice = vertice;
		this.cost = cost;
		this.estimate = estimatedCost;
	}
	
}
