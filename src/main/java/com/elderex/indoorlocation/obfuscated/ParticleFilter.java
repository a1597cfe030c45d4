/*
 * reset builds the particle set, predict replaces it for each measurement, and estimatedPoint
 * averages it. All three lock on the particles list. point keeps the last seed and is returned
 * only when the list is empty. spread serves as the standard deviation of both the scatter and the
 * Gaussian weight.
 */
package com.elderex.indoorlocation.obfuscated;

import com.elderex.indoorlocation.ElderexPoint;
import com.elderex.indoorlocation.implementation.particle.ElderexParticle;

import java.util.ArrayList;
import java.util.Random;

/**
 * Particle filter over map positions: particles spread around a seed, are weighted by their
 * distance to each measured position, resampled, and scattered again by the spread (pixels).
 */
public class ParticleFilter {

    /**
     * Every reset and every predict leaves exactly this many particles.
     */
    static final int PARTICLE_COUNT = 100;

    public ElderexPoint point;
    /**
     * This list is public and used as its own lock, so other code must synchronize on it to see a
     * complete set.
     */
    public ArrayList<ElderexParticle> particles = new ArrayList<>();
    private double spread;
    private final Random random = new Random();

    public ParticleFilter(ElderexPoint seed, Double spread) {
        reset(seed, spread);
    }

    /**
     * Scatters all particles around the point again, with equal weights.
     */
    public void reset(ElderexPoint seed, Double spread) {
        setSpread(spread);
        point = seed;
        synchronized (particles) {
            particles.clear();
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                ElderexParticle particle = new ElderexParticle(scatter(seed), 1.0 / PARTICLE_COUNT);
                // Particle ids are the list positions, 0 to 99.
                particle.particleId = i;
                particles.add(particle);
            }
        }
    }

    public void setSpread(Double spread) {
        // A null, zero or negative spread falls back to 1 pixel, so the weight formula never
        // divides by zero.
        this.spread = spread != null && spread > 0 ? spread : 1.0;
    }

    /**
     * Weighs the particles by how close they are to the measured point, resamples them by weight,
     * and scatters the new set by the spread.
     */
    public void predict(ElderexPoint measured) {
        synchronized (particles) {
            double total = 0;
            for (ElderexParticle particle : particles) {
                double dx = particle.point.x - measured.x;
                double dy = particle.point.y - measured.y;
                // This is a Gaussian of the distance with sigma equal to spread. At spread 5, a
                // particle 5 px away gets exp(-0.5) ≈ 0.61 and one 15 px away gets exp(-4.5) ≈
                // 0.011. Weights are not normalised; their total is used instead.
                particle.weight = Math.exp(-(dx * dx + dy * dy) / (2 * spread * spread));
                total += particle.weight;
            }
            ArrayList<ElderexParticle> resampled = new ArrayList<>();
            // When every particle is far from the measurement (squared distance above roughly 1490
            // times spread squared), every weight underflows to 0 and the filter restarts around
            // the measurement.
            if (total <= 0) {
                for (int i = 0; i < PARTICLE_COUNT; i++) {
                    resampled.add(new ElderexParticle(scatter(measured), 1.0 / PARTICLE_COUNT));
                }
            } else {
                // Systematic resampling uses one random offset in [0, step) and then equal steps,
                // so a particle holding 30% of the total weight gets about 30 copies, give or take
                // one.
                double step = total / PARTICLE_COUNT;
                double target = random.nextDouble() * step;
                double cumulative = 0;
                int index = 0;
                for (ElderexParticle particle : particles) {
                    cumulative += particle.weight;
                    // The size check stops at 100 even if rounding leaves targets under the last
                    // cumulative value.
                    while (target < cumulative && resampled.size() < PARTICLE_COUNT) {
                        resampled.add(new ElderexParticle(scatter(particle.point), 1.0 / PARTICLE_COUNT));
                        target += step;
                    }
                }
                // Rounding in the cumulative sum can leave the last targets unmatched, and any
                // shortfall is filled around the measurement.
                while (resampled.size() < PARTICLE_COUNT) {
                    resampled.add(new ElderexParticle(scatter(measured), 1.0 / PARTICLE_COUNT));
                }
            }
            particles.clear();
            for (ElderexParticle particle : resampled) {
                // Ids are renumbered 0 to 99 in the order of the new set.
                particle.particleId = particles.size();
                particles.add(particle);
            }
        }
    }

    /**
     * The mean position of the particles.
     */
    public ElderexPoint estimatedPoint() {
        synchronized (particles) {
            double x = 0, y = 0;
            for (ElderexParticle particle : particles) {
                x += particle.point.x;
                y += particle.point.y;
            }
            // This is an unweighted mean, because after predict or reset every particle has the
            // same weight.
            return particles.isEmpty() ? point : new ElderexPoint(x / particles.size(), y / particles.size());
        }
    }

    private ElderexPoint scatter(ElderexPoint center) {
        // x and y get independent Gaussian offsets, with the current spread as the standard
        // deviation.
        return new ElderexPoint(center.x + random.nextGaussian() * spread, center.y + random.nextGaussian() * spread);
    }
}
