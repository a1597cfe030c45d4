package com.meltetia.defuzzifier;

import static org.junit.Assert.assertEquals;

import com.meltetia.term.Triangle;

import org.junit.Test;

public class BisectorTest {

    @Test
    public void aTermDefuzzifiedByBisectorSplitsItsAreaInTwo() {
        // A right triangle rising from 0 to 1 over [0, 1]: half its area lies right of 1/sqrt(2).
        double x = new Bisector(1000).defuzzify(new Triangle("rising", 0, 1, 1), 0, 1);

        assertEquals(Math.sqrt(0.5), x, 0.01);
    }
}
