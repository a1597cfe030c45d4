package com.elderex.indoorlocation;

/**
 * A particle of the position particle filter.
 */
public interface ElderexParticle {

    int getId();

    ElderexPoint getPoint();

    double getWeight();
}
