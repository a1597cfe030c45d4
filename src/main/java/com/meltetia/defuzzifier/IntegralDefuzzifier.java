package com.meltetia.defuzzifier;

import com.meltetia.term.Term;

/**
 * A defuzzifier that samples the term at a number of points (the resolution) over its range.
 */
public abstract class IntegralDefuzzifier {

    public static final int DEFAULT_RESOLUTION = 200;

    private final int resolution;

    public IntegralDefuzzifier() {
        this(DEFAULT_RESOLUTION);
    }

    public IntegralDefuzzifier(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public abstract double defuzzify(Term term, double minimum, double maximum);
}
