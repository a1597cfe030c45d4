package com.meltetia;

import com.meltetia.variable.InputVariable;
import com.meltetia.variable.OutputVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * A Mamdani engine of rules "if input is A then output is B": each rule activates its output term
 * to the input's membership in A.
 */
public class Engine {

    private static final class Rule {
        final InputVariable input;
        final String inputTerm;
        final OutputVariable output;
        final String outputTerm;

        Rule(InputVariable input, String inputTerm, OutputVariable output, String outputTerm) {
            this.input = input;
            this.inputTerm = inputTerm;
            this.output = output;
            this.outputTerm = outputTerm;
        }
    }

    private final List<Rule> rules = new ArrayList<>();

    public void addRule(InputVariable input, String inputTerm, OutputVariable output, String outputTerm) {
        rules.add(new Rule(input, inputTerm, output, outputTerm));
    }

    /**
     * Fires every rule on the current input values.
     */
    public void process() {
        for (Rule rule : rules) {
            rule.output.clear();
        }
        for (Rule rule : rules) {
            rule.output.activate(rule.outputTerm, rule.input.fuzzify(rule.inputTerm));
        }
    }
}
