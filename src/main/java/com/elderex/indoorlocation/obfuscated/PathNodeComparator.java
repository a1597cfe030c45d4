package com.elderex.indoorlocation.obfuscated;

import java.util.Comparator;

/**
 * Orders A* nodes by travelled cost plus estimated remaining cost, lowest first.
 */
public class PathNodeComparator implements Comparator<PathNode> {

    @Override
    public int compare(PathNode a, PathNode b) {
        return Double.compare(a.cost + a.estimate, b.cost + b.estimate);
    }
}
