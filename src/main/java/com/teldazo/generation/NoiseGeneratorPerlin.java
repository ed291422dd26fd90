/*
 * Produces seeded 3D gradient noise on a lattice. The constructor shuffles a 256-entry
 * permutation, mirrors it to 512 entries and picks random lattice offsets in [0, 256).
 * generateNoise walks a grid in x, then z, then y order and adds each sample into target at index
 * (ix*zSize + iz)*ySize + iy. NoiseGeneratorOctaves zeroes the array and then lets each octave add
 * into it, halving the scale factor passed to each successive octave.
 */
package com.teldazo.generation;

import java.util.Random;

/**
 * Improved Perlin noise generator with 3D lookup.
 */
public class NoiseGeneratorPerlin {

    /**
     * The table is doubled so chained lookups stay in bounds: a0 is at most 255+255 = 510, so a0+1
     * = 511 is valid, and a1+1 is likewise at most 511.
     */
    private final int[] permutation;
    /**
     * Each generator draws its own offsets from the shared Random, so octaves built in sequence
     * sample different parts of the lattice.
     */
    private final double offsetX, offsetY, offsetZ;

    public NoiseGeneratorPerlin(Random random) {
        this.permutation = new int[512];
        this.offsetX = random.nextDouble() * 256.0D;
        this.offsetY = random.nextDouble() * 256.0D;
        this.offsetZ = random.nextDouble() * 256.0D;

        for (int i = 0; i < 256; i++) {
            this.permutation[i] = i;
        }

        for (int i = 0; i < 256; i++) {
            // This is a Fisher–Yates shuffle with j in [i, 255]. Later steps never touch index i,
            // so copying it to i+256 in the same pass already copies its final value.
            int j = random.nextInt(256 - i) + i;
            int temp = this.permutation[i];
            this.permutation[i] = this.permutation[j];
            this.permutation[j] = temp;
            this.permutation[i + 256] = this.permutation[i];
        }
    }

    /**
     * Generate noise for a 3D region, adding to the target array.
     */
    public void generateNoise(double[] target,
                              double xOffset, double yOffset, double zOffset,
                              int xSize, int ySize, int zSize,
                              double scaleX, double scaleY, double scaleZ) {
        int index = 0;
        double invScaleX = 1.0D / scaleX;
        double invScaleY = 1.0D / scaleY;
        double invScaleZ = 1.0D / scaleZ;

        for (int ix = 0; ix < xSize; ix++) {
            double worldX = (xOffset + ix) * invScaleX + this.offsetX;
            int floorX = (int) worldX;
            // The cast truncates toward zero, so negatives are corrected down: -2.3 casts to -2,
            // is decremented to -3, and leaves a fraction of 0.7.
            if (worldX < floorX) floorX--;
            // Masking wraps the cell into the 256-entry table, so the pattern repeats every 256
            // lattice units.
            int cellX = floorX & 255;
            worldX -= floorX;
            // The X fade depends only on ix, so it is computed once outside the z and y loops.
            double fadeX = fade(worldX);

            for (int iz = 0; iz < zSize; iz++) {
                double worldZ = (zOffset + iz) * invScaleZ + this.offsetZ;
                int floorZ = (int) worldZ;
                if (worldZ < floorZ) floorZ--;
                int cellZ = floorZ & 255;
                worldZ -= floorZ;
                double fadeZ = fade(worldZ);

                // Y is innermost, so consecutive target indices step along y.
                for (int iy = 0; iy < ySize; iy++) {
                    double worldY = (yOffset + iy) * invScaleY + this.offsetY;
                    int floorY = (int) worldY;
                    if (worldY < floorY) floorY--;
                    int cellY = floorY & 255;
                    worldY -= floorY;
                    double fadeY = fade(worldY);

                    // Hash coordinates
                    int a0 = this.permutation[cellX] + cellY;
                    // Each hash is a chained permutation lookup plus the next cell coordinate; the
                    // +1 entries select the neighbouring cell along the following axis.
                    int a1 = this.permutation[a0] + cellZ;
                    int a2 = this.permutation[a0 + 1] + cellZ;
                    int a3 = this.permutation[cellX + 1] + cellY;
                    int a4 = this.permutation[a3] + cellZ;
                    int a5 = this.permutation[a3 + 1] + cellZ;

                    // Gradient contributions
                    double g0 = grad(this.permutation[a1], worldX, worldY, worldZ);
                    // The eight values are the gradient dot products at the cube corners, with 1
                    // subtracted from a fraction wherever that corner lies on the far side of the
                    // cell.
                    double g1 = grad(this.permutation[a4], worldX - 1.0D, worldY, worldZ);
                    double g2 = grad(this.permutation[a2], worldX, worldY - 1.0D, worldZ);
                    double g3 = grad(this.permutation[a5], worldX - 1.0D, worldY - 1.0D, worldZ);
                    double g4 = grad(this.permutation[a1 + 1], worldX, worldY, worldZ - 1.0D);
                    double g5 = grad(this.permutation[a4 + 1], worldX - 1.0D, worldY, worldZ - 1.0D);
                    double g6 = grad(this.permutation[a2 + 1], worldX, worldY - 1.0D, worldZ - 1.0D);
                    double g7 = grad(this.permutation[a5 + 1], worldX - 1.0D, worldY - 1.0D, worldZ - 1.0D);

                    // Interpolation: X first, then the Y fade, then the Z fade
                    double lx0 = lerp(fadeX, g0, g1);
                    double lx1 = lerp(fadeX, g2, g3);
                    double lx2 = lerp(fadeX, g4, g5);
                    double lx3 = lerp(fadeX, g6, g7);
                    double ly0 = lerp(fadeY, lx0, lx1);
                    double ly1 = lerp(fadeY, lx2, lx3);
                    double result = lerp(fadeZ, ly0, ly1);

                    // The sample is added, not assigned, so the caller must clear target first.
                    target[index++] += result;
                }
            }
        }
    }

    /**
     * Computes 6t^5 − 15t^4 + 10t^3: fade(0)=0, fade(0.5)=0.5 and fade(1)=1, with zero slope and
     * curvature at both ends.
     */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }

    /**
     * t=0 returns a and t=1 returns b.
     */
    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /**
     * The low four bits choose a pair of signed offsets. Example: h=5 gives u=x and v=z, bit 0
     * negates u and bit 1 is clear, so the result is -x+z.
     */
    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : (h == 12 || h == 14 ? x : z);
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }
}
