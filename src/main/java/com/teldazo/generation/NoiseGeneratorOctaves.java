package com.teldazo.generation;

import java.util.Random;

/**
 * Multi-octave Perlin noise generator.
 */
public class NoiseGeneratorOctaves {

    private final NoiseGeneratorPerlin[] octaves;

    /**
     * Each octave draws from the shared Random in turn, so the count and order fix every octave's
     * lattice for a given seed.
     */
    public NoiseGeneratorOctaves(Random random, int octaveCount) {
        this.octaves = new NoiseGeneratorPerlin[octaveCount];
        for (int i = 0; i < octaveCount; i++) {
            this.octaves[i] = new NoiseGeneratorPerlin(random);
        }
    }

    /**
     * Generate multi-octave noise for a region.
     *
     * @param target  Output array (pre-allocated if possible)
     * @param xOffset Start X
     * @param yOffset Start Y
     * @param zOffset Start Z
     * @param xSize   Number of samples in X
     * @param ySize   Number of samples in Y
     * @param zSize   Number of samples in Z
     * @param scaleX  Scale factor in X
     * @param scaleY  Scale factor in Y
     * @param scaleZ  Scale factor in Z
     * @return The generated noise array
     */
    public double[] generateNoiseOctaves(double[] target,
                                          double xOffset, double yOffset, double zOffset,
                                          int xSize, int ySize, int zSize,
                                          double scaleX, double scaleY, double scaleZ) {
        int totalSamples = xSize * ySize * zSize;
        if (target == null || target.length < totalSamples) {
            target = new double[totalSamples];
        } else {
            // Only the first totalSamples entries are cleared, since the octaves add into them.
            for (int i = 0; i < totalSamples; i++) {
                target[i] = 0.0D;
            }
        }

        double frequency = 1.0D;
        for (NoiseGeneratorPerlin octave : this.octaves) {
            // Output layout follows the Perlin loop: index = (ix*zSize + iz)*ySize + iy.
            octave.generateNoise(target, xOffset, yOffset, zOffset,
                    xSize, ySize, zSize,
                    scaleX * frequency, scaleY * frequency, scaleZ * frequency);
            // Halving the scale doubles the next octave's spatial frequency, e.g. scale 100, then
            // 50, then 25. Every octave is added at full amplitude.
            frequency /= 2.0D;
        }

        return target;
    }
}
