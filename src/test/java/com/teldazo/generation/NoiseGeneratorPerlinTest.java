package com.teldazo.generation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

class NoiseGeneratorPerlinTest {

    @Test
    void noiseStaysContinuousAcrossLatticeBoundaries() {
        // A y scale of 10000 steps y by 0.0001 per sample, so 30000 samples cross three
        // lattice boundaries.
        double[] samples = new double[30000];
        new NoiseGeneratorPerlin(new Random(42)).generateNoise(samples, 0.3, 0, 0.6,
                1, samples.length, 1, 1, 10000, 1);
        for (int i = 1; i < samples.length; i++) {
            assertTrue(Math.abs(samples[i] - samples[i - 1]) < 0.01, "jump at sample " + i);
        }
    }
}
