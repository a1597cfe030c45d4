package com.meltetia.variable;

import com.meltetia.defuzzifier.IntegralDefuzzifier;
import com.meltetia.term.Aggregated;
import com.meltetia.term.Term;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An output over [minimum, maximum]: its terms, activated by the rules, are aggregated and then
 * defuzzified into a crisp value.
 */
public class OutputVariable {

    private final Map<String, Term> terms = new LinkedHashMap<>();
    private final Aggregated fuzzyOutput = new Aggregated("output");
    private final double minimum;
    private final double maximum;
    private final IntegralDefuzzifier defuzzifier;

    public OutputVariable(double minimum, double maximum, IntegralDefuzzifier defuzzifier) {
        this.minimum = minimum;
        this.maximum = maximum;
        this.defuzzifier = defuzzifier;
    }

    public void addTerm(Term term) {
        terms.put(term.getName(), term);
    }

    public double getMaximum() {
        return maximum;
    }

    public void clear() {
        fuzzyOutput.clear();
    }

    public void activate(String termName, double degree) {
        fuzzyOutput.add(terms.get(termName), degree);
    }

    /**
     * The crisp value of the aggregated output; NaN when no rule fired.
     */
    public double defuzzify() {
        return defuzzifier.defuzzify(fuzzyOutput, minimum, maximum);
    }
}
