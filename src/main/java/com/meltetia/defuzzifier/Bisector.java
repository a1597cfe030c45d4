package com.meltetia.defuzzifier;

import com.meltetia.MelteTia;
import com.meltetia.Op;
import com.meltetia.term.Term;

/**
 * Bisector is a defuzzifier that divides the fuzzy term into two sub-regions of the same area.
 */
public class Bisector extends IntegralDefuzzifier {

    public Bisector() {
        super();
    }

    public Bisector(int resolution) {
        super(resolution);
    }

    /**
     * Defuzzifies the given {@code term}
     *
     * @param term    is the term to defuzzify
     * @param minimum is the minimum value of the universe
     * @param maximum is the maximum value of the universe
     * @return the defuzzified value of the fuzzy term
     */
    @Override
    public double defuzzify(Term term, double minimum, double maximum) {
        // Warns when steps are wider than one unit of the universe.
        if (maximum - minimum > getResolution())
            MelteTia.logger().warning(String.format(
                    "[accuracy warning] resolution (%d)" + "is smaller than the range (%f, %f)." +
                            " Improve the accuracy by increasing the resolution to a value greater or equal to the range.",
                    getResolution(), minimum, maximum
            ));

        // Range 0 to 10 at resolution 100 gives dx 0.1; samples sit at 0.05, 0.15, and so on.
        double dx = (maximum - minimum) / getResolution();
        double leftArea = 0.0, rightArea = 0.0;

        double xLeft = minimum, xRight = maximum;
        // Each step extends the side with less area so far, with ties going left.
        for (int i = getResolution(), left = 0, right = 0; i > 0; --i) {
            if (Op.isLE(leftArea, rightArea)) {
                xLeft = minimum + (left + 0.5) * dx;
                leftArea += term.membership(xLeft);
                ++left;
            } else {
                xRight = maximum - (right + 0.5) * dx;
                rightArea += term.membership(xRight);
                ++right;
            }
        }
        // Zero membership everywhere makes this 0/0, which yields NaN.
        double bisector = (leftArea * xRight + rightArea * xLeft) / (leftArea + rightArea);
        return bisector;
    }
}
