package com.meltetia;

/**
 * Comparisons of floating-point values within a tolerance.
 */
public class Op {

    public static final double EPSILON = 1e-6;

    /**
     * True when a is less than or equal to b, within the tolerance.
     */
    public static boolean isLE(double a, double b) {
        return a == b || Math.abs(a - b) < EPSILON || a < b;
    }
}
