/*
 * A weighted position sample exposed through the SDK's particle interface, whose identity rests
 * only on particleId.
 */
package com.elderex.indoorlocation.implementation.particle;

import com.elderex.indoorlocation.ElderexPoint;

public class ElderexParticle implements com.elderex.indoorlocation.ElderexParticle {
    public ElderexPoint point;
    public double weight;

    /**
     * The constructor does not set particleId, so it stays 0 until assigned. Since equals and
     * hashCode use only this id, two particles with different points but the same id are equal.
     */
    public int particleId;
    public ElderexParticle(ElderexPoint point, double weight) {
        this.point = point;
        this.weight = weight;
    }

    @Override
    public int getId() {
        return particleId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) return false;
        final ElderexParticle p = (ElderexParticle) obj;
        return this.particleId == p.particleId;
    }

    @Override
    public int hashCode() {
        return particleId;
    }

    @Override
    public ElderexPoint getPoint() {
        return point;
    }

    @Override
    public double getWeight() {
        return weight;
    }
}
