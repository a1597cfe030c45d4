package com.meltetia.variable;

import com.meltetia.term.Term;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A crisp input and the terms it is fuzzified into.
 */
public class InputVariable {

    private final Map<String, Term> terms = new LinkedHashMap<>();
    private double inputValue = Double.NaN;

    public void addTerm(Term term) {
        terms.put(term.getName(), term);
    }

    public void setInputValue(double inputValue) {
        this.inputValue = inputValue;
    }

    /**
     * The input value's membership in the named term.
     */
    public double fuzzify(String termName) {
        return terms.get(termName).membership(inputValue);
    }
}
