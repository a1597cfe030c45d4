/*
 * Builds, in its constructor, a fuzzy engine with three rules. The rules map an RSSI input through
 * weak, medium and strong triangles to low, medium and high triangles on a 0 to 1 output, which a
 * Bisector defuzzifier reduces to one weight. The engine and both variables are static, so each
 * new instance replaces them for every user.
 */
package com.elderex.indoorlocation.obfuscated;

import com.meltetia.Engine;
import com.meltetia.defuzzifier.Bisector;
import com.meltetia.term.Triangle;
import com.meltetia.variable.InputVariable;
import com.meltetia.variable.OutputVariable;

/**
 * Weighs a beacon by its RSSI (dBm, -100 to -35): the weaker the signal, the lower the weight
 * (0 to 1) it gets in the centroid.
 */
public class FuzzyLogic {

    /**
     * These are shared statics that every FuzzyLogic constructor overwrites; they stay null until
     * the first instance is built.
     */
    public static Engine engine;
    public static InputVariable inputVariable;
    public static OutputVariable outputVariable;

    public FuzzyLogic() {
        inputVariable = new InputVariable();
        // The input triangles overlap (weak reaches -75 and medium starts at -95), so an RSSI such
        // as -85 fires two rules at once.
        inputVariable.addTerm(new Triangle("weak", -130.0, -100.0, -75.0));
        inputVariable.addTerm(new Triangle("medium", -95.0, -75.0, -55.0));
        inputVariable.addTerm(new Triangle("strong", -75.0, -35.0, -5.0));

        outputVariable = new OutputVariable(0.0, 1.0, new Bisector(100));
        // The low and high triangles extend past 0 and 1, so their peaks fall exactly on the ends
        // of the 0 to 1 output range.
        outputVariable.addTerm(new Triangle("low", -0.5, 0.0, 0.4));
        outputVariable.addTerm(new Triangle("medium", 0.1, 0.5, 0.9));
        outputVariable.addTerm(new Triangle("high", 0.6, 1.0, 1.5));

        engine = new Engine();
        engine.addRule(inputVariable, "weak", outputVariable, "low");
        engine.addRule(inputVariable, "medium", outputVariable, "medium");
        engine.addRule(inputVariable, "strong", outputVariable, "high");
    }
}
