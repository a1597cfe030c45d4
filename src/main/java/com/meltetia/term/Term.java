package com.meltetia.term;

/**
 * A fuzzy set: a name and a membership function.
 */
public abstract class Term {

    private final String name;

    protected Term(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The degree, from 0 to 1, to which x belongs to this term.
     */
    public abstract double membership(double x);
}
