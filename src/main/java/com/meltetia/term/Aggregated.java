/*
 * Keeps term and degree pairs in two parallel lists, filled by add and emptied by clear, and
 * evaluates them as a maximum of minimums.
 */
package com.meltetia.term;

import java.util.ArrayList;
import java.util.List;

/**
 * The union (maximum) of terms, each cut at its activation degree (minimum).
 */
public class Aggregated extends Term {

    private final List<Term> terms = new ArrayList<>();
    private final List<Double> degrees = new ArrayList<>();

    public Aggregated(String name) {
        super(name);
    }

    public void add(Term term, double degree) {
        terms.add(term);
        degrees.add(degree);
    }

    public void clear() {
        terms.clear();
        degrees.clear();
    }

    @Override
    public double membership(double x) {
        double result = 0.0;
        for (int i = 0; i < terms.size(); i++) {
            // Example: degrees 0.4 and 0.7 with memberships 0.9 and 0.5 at x give max(0.4, 0.5) =
            // 0.5; with no terms the result is 0.
            result = Math.max(result, Math.min(degrees.get(i), terms.get(i).membership(x)));
        }
        return result;
    }
}
