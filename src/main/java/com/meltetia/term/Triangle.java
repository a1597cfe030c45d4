package com.meltetia.term;

/**
 * A triangular term: 0 at the left and right vertices, 1 at the top one.
 */
public class Triangle extends Term {

    private final double left, top, right;

    public Triangle(String name, double left, double top, double right) {
        super(name);
        this.left = left;
        this.top = top;
        this.right = right;
    }

    @Override
    public double membership(double x) {
        if (x < left || x > right) {
            return 0.0;
        }
        if (x == top) {
            return 1.0;
        }
        return x < top ? (x - left) / (top - left) : (right - x) / (right - top);
    }
}
