/*
 * Replaces the terrain of chunks far from the origin, picking a generator by the larger absolute
 * axis coordinate of the chunk origin. populate compares that distance with the configured zone
 * starts from the outermost inward and hands the chunk to exactly one generator: the legacy noise
 * terrain (plain, sandy, or with random chunks emptied), grass plains with shafts, cherry groves,
 * mountains, floating islands, snow with ice spikes, a sparse grass grid, or void. Each generator
 * writes straight into the LimitedRegion and draws its randomness from the world seed mixed with
 * chunk or cell coordinates, so a chunk always regenerates identically and neighbouring chunks
 * agree on features crossing their border. The noise terrain first builds a coarse density field
 * in per-thread buffers, then interpolates it block by block.
 */
package com.teldazo.generation;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;

/**
 * Replicates Minecraft's legacy far lands terrain beyond the configured distance,
 * followed by several further zones towards the world edge.
 */
public class TeldaZoPopulator extends BlockPopulator {

    /**
     * Samples per axis of a chunk's density field: 5 along x and z cover 16 blocks in 4-block
     * steps, 17 span the vertical range in 16 intervals; buildNoiseField and sampleNoise both
     * derive their array strides from these.
     */
    private static final int NOISE_X = 5;
    private static final int NOISE_Y = 17;
    private static final int NOISE_Z = 5;

    /**
     * A random index into this pool picks each flower, so adding or removing entries changes which
     * flower a given seed produces.
     */
    private static final Material[] FLOWERS = {
            Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID, Material.ALLIUM,
            Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP,
            Material.WHITE_TULIP, Material.PINK_TULIP, Material.OXEYE_DAISY,
            Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY };

    /**
     * Mixed into the noise construction, every per-chunk and per-cell Random and the sine phases,
     * so equal seeds give equal terrain.
     */
    private final long seed;

    /**
     * Chunks whose origin distance is below this are left untouched by populate.
     */
    private final int teldazoDistance;
    private final double coordinateScale;
    private final double heightScale;
    private final int seaLevel;
    /**
     * Exclusive upper limit for the noise terrain and the plains; mountains, islands, snow,
     * scatter and void use the full world height instead.
     */
    private final int maxTeldazoHeight;
    /**
     * Only generateTeldaZo reads this; the other zones overwrite every block in their range
     * anyway.
     */
    private final boolean noBedrock;

    // Far-lands zone boundaries (max aligned-axis distance; higher = further out).
    private final int sandZoneStart;     // sandy far lands
    private final int brokenZoneStart;   // far lands with missing chunks
    /**
     * Compared against nextDouble, which lies in [0, 1): 0 keeps every broken-zone chunk, 1 or
     * more empties all of them.
     */
    private final double missingChunkChance;
    private final int plainsZoneStart;   // flat grass plains with mine shafts
    /**
     * Base ground level of the plains and cherry zones; hillHeight adds 0 to 20 on top.
     */
    private final int plainsSurfaceY;
    private final int cherryZoneStart;   // cherry groves
    private final int mountainZoneStart; // mountains
    private final int islandZoneStart;   // floating islands
    private final int snowZoneStart;     // snow and packed ice spikes
    private final int scatterZoneStart;  // sparse grid of grass blocks
    private final int voidZoneStart;     // empty void

    // Five independent noise octave groups.
    private final NoiseGeneratorOctaves minLimitNoise;
    private final NoiseGeneratorOctaves maxLimitNoise;
    private final NoiseGeneratorOctaves mainNoise;
    private final NoiseGeneratorOctaves scaleNoise;
    private final NoiseGeneratorOctaves depthNoise;

    /**
     * Reads every setting with a default. The zone starts are expected to rise outward: populate
     * tests them from the void zone inward, so a start set below an inner one lets the outer zone
     * take over, e.g. a void start of 15,000,000 empties everything from there out.
     */
    public TeldaZoPopulator(long seed, FileConfiguration configuration) {
        this.seed = seed;
        this.teldazoDistance = configuration.getInt("teldazo.distance", 12_550_821);
        this.coordinateScale = configuration.getDouble("teldazo.coordinate-scale", 684.412);
        this.heightScale = configuration.getDouble("teldazo.height-scale", 684.412);
        this.seaLevel = configuration.getInt("teldazo.sea-level", 63);
        this.maxTeldazoHeight = configuration.getInt("teldazo.max-height", 210);
        this.noBedrock = configuration.getBoolean("teldazo.no-bedrock", true);

        this.sandZoneStart = configuration.getInt("teldazo.sand-zone.start-distance", 14_000_000);
        this.brokenZoneStart = configuration.getInt("teldazo.broken-zone.start-distance", 16_000_000);
        this.missingChunkChance = configuration.getDouble("teldazo.broken-zone.missing-chunk-chance", 0.35);
        this.plainsZoneStart = configuration.getInt("teldazo.plains-zone.start-distance", 18_000_000);
        this.plainsSurfaceY = configuration.getInt("teldazo.plains-zone.surface-y", 64);
        this.cherryZoneStart = configuration.getInt("teldazo.cherry-zone.start-distance", 20_000_000);
        this.mountainZoneStart = configuration.getInt("teldazo.mountain-zone.start-distance", 22_000_000);
        this.islandZoneStart = configuration.getInt("teldazo.island-zone.start-distance", 24_000_000);
        this.snowZoneStart = configuration.getInt("teldazo.snow-zone.start-distance", 26_000_000);
        this.scatterZoneStart = configuration.getInt("teldazo.scatter-zone.start-distance", 28_000_000);
        this.voidZoneStart = configuration.getInt("teldazo.void-zone.start-distance", 29_000_000);

        // All five octave groups are created from this one Random, seeded with the world seed, in
        // this fixed order.
        Random random = new Random(seed);
        this.minLimitNoise = new NoiseGeneratorOctaves(random, 16);
        this.maxLimitNoise = new NoiseGeneratorOctaves(random, 16);
        this.mainNoise = new NoiseGeneratorOctaves(random, 8);
        this.scaleNoise = new NoiseGeneratorOctaves(random, 10);
        this.depthNoise = new NoiseGeneratorOctaves(random, 16);
    }

    /**
     * Example: chunk origin (-12,600,000, 3,000,000) gives a distance of 12,600,000, which with
     * the defaults is past the far-lands distance but below the sand zone, so the plain stone and
     * grass noise terrain is generated.
     */
    @Override
    public void populate(WorldInfo info, Random randomGenerator, int chunkX, int chunkZ, LimitedRegion region) {
        int startX = chunkX * 16;
        int startZ = chunkZ * 16;

        // Only the chunk origin is measured, so a whole chunk belongs to one zone even when a zone
        // boundary runs through it.
        long maxAxisDistance = maxAxisDist(startX, startZ);

        if (maxAxisDistance < teldazoDistance) {
            return;
        }

        // Zones are checked from the outermost inward.
        if (maxAxisDistance >= voidZoneStart) {
            clearChunk(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= scatterZoneStart) {
            generateScatter(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= snowZoneStart) {
            generateSnow(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= islandZoneStart) {
            generateIslands(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= mountainZoneStart) {
            generateMountains(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= cherryZoneStart) {
            generateCherry(region, startX, startZ, info);
            return;
        }
        if (maxAxisDistance >= plainsZoneStart) {
            generatePlains(region, startX, startZ, info, false);
            return;
        }

        // With the defaults a distance of, say, 16,500,000 lands here.
        if (maxAxisDistance >= brokenZoneStart) {
            // Broken zone: some chunks are left empty.
            Random chunkRandom = new Random(chunkX * 341873128712L ^ chunkZ * 132897987541L ^ seed);
            if (chunkRandom.nextDouble() < missingChunkChance) {
                clearChunk(region, startX, startZ, info);
                return;
            }
            generateTeldaZo(region, randomGenerator, startX, startZ, info, false);
            return;
        }

        if (maxAxisDistance >= sandZoneStart) {
            generateTeldaZo(region, randomGenerator, startX, startZ, info, true);
            return;
        }

        // Distances from teldazoDistance up to sandZoneStart.
        generateTeldaZo(region, randomGenerator, startX, startZ, info, false);
    }

    // Core far-lands terrain algorithm (steen/water; bij sandy=true via zand/zandsteen).
    private void generateTeldaZo(LimitedRegion region, Random random, int startX, int startZ,
                                  WorldInfo info, boolean sandy) {

        // Walks each column top-down and turns the interpolated density into blocks: positive
        // density is solid, and the first solid block after air or water is the surface. Example:
        // with density positive from y=70 down and 70 above sea level, y=70 becomes grass, 69 to
        // 67 dirt and 66 downward stone; sandy gives sand on top and sandstone all the way down.
        int minHeight = info.getMinHeight();
        // Generation stops at maxTeldazoHeight; blocks above it are left as they are.
        int maxHeight = Math.min(info.getMaxHeight(), maxTeldazoHeight);

        boolean usesMinFactor = Math.abs((long) startX) >= teldazoDistance;
        boolean usesMaxFactor = Math.abs((long) startZ) >= teldazoDistance;

        // Pre-compute the noise for this 16x16 chunk.
        double[] noise = buildNoiseField(startX, startZ, minHeight, maxHeight);

        // Now process the chunk and fill in block by block.
        for (int lx = 0; lx < 16; lx++) {
            int worldX = startX + lx;
            for (int lz = 0; lz < 16; lz++) {
                int worldZ = startZ + lz;

                boolean hasFoundSurface = false;
                int depth = 0;

                // Iterate top-down.
                for (int worldY = maxHeight - 1; worldY >= minHeight; worldY--) {
                    // Offset from the world bottom, which sampleNoise maps onto the 17 vertical
                    // samples.
                    int relativeY = worldY - minHeight;

                    // Strip any bedrock that generation may have placed.
                    if (noBedrock && region.getType(worldX, worldY, worldZ) == Material.BEDROCK) {
                        region.setType(worldX, worldY, worldZ, Material.AIR);
                        // Skipping the density test leaves hasFoundSurface and depth unchanged, so
                        // bedrock between solid blocks doesn't restart the surface layering.
                        continue;
                    }

                    double noiseValue = sampleNoise(noise, lx, relativeY, lz,
                            minHeight, maxHeight, usesMinFactor, usesMaxFactor);

                    if (noiseValue > 0.0) {
                        if (!hasFoundSurface) {
                            // A surface below sea level becomes stone instead of grass, so
                            // submerged ground gets no grass.
                            region.setType(worldX, worldY, worldZ, worldY < seaLevel
                                    ? (sandy ? Material.SAND : Material.STONE)
                                    : (sandy ? Material.SAND : Material.GRASS_BLOCK));
                            hasFoundSurface = true;
                            // depth counts solid blocks since the surface; the next three (depth 1
                            // to 3) become dirt, everything after that stone.
                            depth = 1;
                        } else {
                            region.setType(worldX, worldY, worldZ, depth <= 3
                                    ? (sandy ? Material.SANDSTONE : Material.DIRT)
                                    : (sandy ? Material.SANDSTONE : Material.STONE));
                            depth++;
                        }
                    } else {
                        // Water below sea level; otherwise the block is left as is.
                        if (worldY < seaLevel) {
                            region.setType(worldX, worldY, worldZ, Material.WATER);
                        }
                        // Resetting here makes every solid block found under a gap start a new
                        // surface, so overhangs and floating parts get their own grass and dirt.
                        hasFoundSurface = false;
                        depth = 0;
                    }
                }
            }
        }
    }

    // Deterministic smooth height function for the plains zone: combines
    // several sine waves (phases derived from the seed) into gentle hills.
    private int hillHeight(int worldX, int worldZ, int amplitude) {
        // Each phase takes a different 16-bit slice of the seed times 0.01, i.e. 0 to about 655
        // radians. The wave weights 0.55, 0.30 and 0.15 add up to 1, which is what keeps the sum
        // within [-1, 1]. Example: wave 0 gives normalized 0.5, shaped 0.5 and round(0.5 × 20) =
        // 10, so the default plains ground lies at 74.
        double phase1 = (seed & 0xffffL) * 0.01;
        double phase2 = ((seed >> 16) & 0xffffL) * 0.01;
        double phase3 = ((seed >> 32) & 0xffffL) * 0.01;
        double phase4 = ((seed >> 48) & 0xffffL) * 0.01;
        double wave = Math.sin(worldX * 0.0157 + phase1) * Math.cos(worldZ * 0.0157 + phase2) * 0.55
                + Math.sin(worldX * 0.031 + phase3) * Math.cos(worldZ * 0.031 + phase4) * 0.30
                + Math.sin(worldX * 0.079 + phase1 * 1.3) * Math.cos(worldZ * 0.079 + phase4 * 0.7) * 0.15;
        // wave is in [-1, 1]; map it to [0, 1]
        double normalized = (wave + 1.0) * 0.5;
        // smoothstep voor een vloeiende, heuvelachtige topvorm
        double shaped = normalized * normalized * (3.0 - 2.0 * normalized);
        // The result lies in 0 to amplitude; smoothstep flattens the ends, e.g. normalized 0.1
        // gives 0.028, which is 1 block at amplitude 20.
        return (int) Math.round(shaped * amplitude);
    }

    // Flat grass plains with gentle hills, flowers and mine shafts at y=111.
    // cherry=true gives cherry groves with pink petals and a cherry tree instead of mine shafts.
    private void generatePlains(LimitedRegion region, int startX, int startZ, WorldInfo info, boolean cherry) {
        // Every column is rewritten from the world bottom to the capped top. Example surface 74:
        // stone below 70, dirt 70 to 73, grass at 74, air above.
        int minHeight = info.getMinHeight();
        int maxHeight = Math.min(info.getMaxHeight(), maxTeldazoHeight);
        // Seeded from the block origin of the chunk; it drives the flowers and then the cherry
        // tree, so the order of those draws fixes both.
        Random random = new Random(startX * 341873128712L ^ startZ * 132897987541L ^ seed);

        for (int x = 0; x < 16; x++) {
            int worldX = startX + x;
            for (int z = 0; z < 16; z++) {
                int worldZ = startZ + z;
                int surface = plainsSurfaceY + hillHeight(worldX, worldZ, 20);
                for (int y = minHeight; y < maxHeight; y++) {
                    if (y < surface - 4) {
                        region.setType(worldX, y, worldZ, Material.STONE);
                    } else if (y < surface) {
                        region.setType(worldX, y, worldZ, Material.DIRT);
                    } else if (y == surface) {
                        region.setType(worldX, y, worldZ, Material.GRASS_BLOCK);
                    } else {
                        region.setType(worldX, y, worldZ, Material.AIR);
                    }
                }
            }
        }

        // Mine shafts on a 64-block grid: each cell may have a shaft through its center
        // along each axis; the 3x3 cells around this chunk are checked.
        if (!cherry) {
            // 64 is a multiple of 16, so a chunk lies in exactly one cell per axis, and each shaft
            // runs at cell origin + 32. Example: startX 96 gives cellX 1 and shaftX 96, so columns
            // 96 and 97 of this chunk carry the north-south shaft and column 95 belongs to the
            // chunk to the west.
            int cell = 64;
            int cellX = Math.floorDiv(startX, cell);
            int cellZ = Math.floorDiv(startZ, cell);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int cx = cellX + dx;
                    int cz = cellZ + dz;
                    int shaftX = cx * cell + (cell / 2);
                    int shaftZ = cz * cell + (cell / 2);
                    // Seeded from the cell coordinates, so every chunk in the cell draws the same
                    // two values in the same order.
                    Random cellRandom = new Random(cx * 341873128712L ^ cz * 132897987541L ^ seed ^ 0xDEADBEEFL);
                    // North-south shaft, ~75% chance. It stays inside its own cell, so only the
                    // cell in this chunk's row of cells (dz 0) draws it here.
                    if (cellRandom.nextInt(4) != 0 && dz == 0) {
                        for (int x = 0; x < 16; x++) {
                            int worldX = startX + x;
                            // A shaft is three blocks wide, shaftX - 1 to shaftX + 1, and only the
                            // middle column is the center line.
                            if (worldX < shaftX - 1 || worldX > shaftX + 1) {
                                continue;
                            }
                            for (int z = 0; z < 16; z++) {
                                int worldZ = startZ + z;
                                placeMineColumn(region, worldX, worldZ, MINESHAFT_Y,
                                        shaftX, worldZ, true, worldX == shaftX);
                            }
                        }
                    }
                    // East-west shaft, ~75% chance, likewise only from the cell at dx 0.
                    if (cellRandom.nextInt(4) != 0 && dx == 0) {
                        for (int z = 0; z < 16; z++) {
                            int worldZ = startZ + z;
                            if (worldZ < shaftZ - 1 || worldZ > shaftZ + 1) {
                                continue;
                            }
                            for (int x = 0; x < 16; x++) {
                                int worldX = startX + x;
                                placeMineColumn(region, worldX, worldZ, MINESHAFT_Y,
                                        worldX, shaftZ, false, worldZ == shaftZ);
                            }
                        }
                    }
                }
            }
        }

        // Flowers scattered over the plains, or pink petals on the cherry groves.
        int flowerCount = cherry ? 6 : 15;
        for (int i = 0; i < flowerCount; i++) {
            int fx = startX + random.nextInt(16);
            int fz = startZ + random.nextInt(16);
            // The surface is recomputed with the same function the terrain loop used, so it
            // matches the grass placed there.
            int surface = plainsSurfaceY + hillHeight(fx, fz, 20);
            Material flower = cherry ? Material.PINK_PETALS : FLOWERS[random.nextInt(FLOWERS.length)];
            if (region.isInRegion(fx, surface + 1, fz)
                    && region.getType(fx, surface, fz) == Material.GRASS_BLOCK) {
                region.setType(fx, surface + 1, fz, flower);
            }
        }

        // At most one cherry tree per chunk on the groves.
        if (cherry) {
            // The tree's draws follow the flower draws on the same Random, so changing flowerCount
            // moves the trees.
            placeCherryTree(region, startX, startZ, random);
        }
    }

    // One column of a shaft: floor, three blocks of air and a plank ceiling;
    // fences and torches on the side columns, rail on the center line.
    private void placeMineColumn(LimitedRegion region, int worldX, int worldZ, int baseY,
                                 int shaftX, int shaftZ, boolean northSouth, boolean centerLine) {
        // along is the coordinate running along the shaft; fences go every 4 and torches every 8
        // blocks of it. Java's % gives 0 for negative multiples too, e.g. -8 % 8 == 0, so the
        // spacing holds on both sides of the origin.
        int along = northSouth ? worldZ : worldX;
        // Planks under the rail line, dirt under the side columns.
        Material floor = centerLine ? Material.OAK_PLANKS : Material.DIRT;
        if (region.isInRegion(worldX, baseY - 1, worldZ)) {
            region.setType(worldX, baseY - 1, worldZ, floor);
        }
        for (int h = 0; h < 3; h++) {
            if (region.isInRegion(worldX, baseY + h, worldZ)) {
                region.setType(worldX, baseY + h, worldZ, Material.AIR);
            }
        }
        if (region.isInRegion(worldX, baseY + 3, worldZ)) {
            region.setType(worldX, baseY + 3, worldZ, Material.OAK_PLANKS);
        }
        // The torch check runs after the fence, so at multiples of 8 the torch replaces the fence:
        // along 16 gives a torch, along 12 a fence.
        if (along % 4 == 0 && !centerLine && region.isInRegion(worldX, baseY + 1, worldZ)) {
            region.setType(worldX, baseY + 1, worldZ, Material.OAK_FENCE);
        }
        if (along % 8 == 0 && !centerLine && region.isInRegion(worldX, baseY + 1, worldZ)) {
            region.setType(worldX, baseY + 1, worldZ, Material.TORCH);
        }
        // The rail replaces the air just cleared at baseY, resting on the plank floor beneath it.
        if (centerLine && region.isInRegion(worldX, baseY, worldZ)) {
            region.setType(worldX, baseY, worldZ, Material.RAIL);
        }
    }

    // Een cherry-boom op de grasvelden: deterministisch per chunk (niet elke chunk hoeft er een te hebben).
    private void placeCherryTree(LimitedRegion region, int startX, int startZ, Random chunkRandom) {
        // Ongeveer de helft van de chunks krijgt een boom.
        if (chunkRandom.nextInt(2) != 0) {
            return;
        }
        // rx and rz lie in 2 to 13, so the trunk stands at least two blocks from the chunk edge;
        // leaves reach three further and may leave the region, which the isInRegion checks skip.
        // The trunk is 4 to 6 logs tall.
        int rx = 2 + chunkRandom.nextInt(12);
        int rz = 2 + chunkRandom.nextInt(12);
        int tx = startX + rx;
        int tz = startZ + rz;
        // Same ground formula as the plains terrain, so the trunk starts one block above the
        // grass.
        int groundY = plainsSurfaceY + hillHeight(tx, tz, 20);
        int trunkHeight = 4 + chunkRandom.nextInt(3);
        // Vertical trunk.
        for (int y = 1; y <= trunkHeight; y++) {
            if (region.isInRegion(tx, groundY + y, tz)) {
                region.setType(tx, groundY + y, tz, Material.CHERRY_LOG);
            }
        }
        // Rounded blob of leaves (Manhattan radius 4) around the top of the trunk.
        int topY = groundY + trunkHeight;
        // Leaf layers run from one below the trunk top to two above; with the Manhattan cap the
        // top layer (ly 2) keeps only |lx| + |lz| ≤ 2.
        for (int ly = -1; ly <= 2; ly++) {
            for (int lx = -3; lx <= 3; lx++) {
                for (int lz = -3; lz <= 3; lz++) {
                    if (Math.abs(lx) + Math.abs(lz) + Math.abs(ly) > 4) {
                        continue;
                    }
                    int bx = tx + lx;
                    int by = topY + ly;
                    int bz = tz + lz;
                    // Only air is replaced, so the trunk logs, the ground and any petals stay.
                    if (region.isInRegion(bx, by, bz) && region.getType(bx, by, bz) == Material.AIR) {
                        region.setType(bx, by, bz, Material.CHERRY_LEAVES);
                    }
                }
            }
        }
    }

    // Cherry zone: the plains variant with pink petals and cherry trees.
    private void generateCherry(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        // The flag keeps the plains terrain but swaps shafts for a tree and flowers for pink
        // petals.
        generatePlains(region, startX, startZ, info, true);
    }

    // Mountain ranges; surfaces above y=130 are bare stone, lower slopes grass with some flowers.
    private void generateMountains(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        int minHeight = info.getMinHeight();
        // Mountains use the full world height, unlike the plains, which are capped at
        // maxTeldazoHeight.
        int maxHeight = info.getMaxHeight();
        // This Random only decides flowers; the surface depends on coordinates and seed alone, so
        // neighbouring chunks meet seamlessly.
        Random random = new Random(startX * 341873128712L ^ startZ * 132897987541L ^ seed ^ 0xBEEF1234L);

        for (int x = 0; x < 16; x++) {
            int worldX = startX + x;
            for (int z = 0; z < 16; z++) {
                int worldZ = startZ + z;
                // Seed-phased sine waves, squared for steeper peaks.
                double phase1 = (seed & 0xffffL) * 0.01;
                double phase2 = ((seed >> 16) & 0xffffL) * 0.01;
                double phase3 = ((seed >> 32) & 0xffffL) * 0.01;
                double phase4 = ((seed >> 48) & 0xffffL) * 0.01;
                double wave = Math.sin(worldX * 0.0105 + phase1) * Math.cos(worldZ * 0.0105 + phase2) * 0.6
                        + Math.sin(worldX * 0.021 + phase3) * Math.cos(worldZ * 0.021 + phase4) * 0.3
                        + Math.sin(worldX * 0.052 + phase1 * 2.1) * Math.cos(worldZ * 0.052 + phase4 * 1.7) * 0.1;
                // The weights 0.6, 0.3 and 0.1 add up to 1, so raw stays in [0, 1]; squaring keeps
                // low ground wide and peaks narrow.
                double raw = (wave + 1.0) * 0.5;
                double heightened = raw * raw;
                // Surface ranges from 64 to 200. Example: wave 0 gives raw 0.5, heightened 0.25
                // and 64 + 34 = 98, so grass at 98, dirt 92 to 97 and stone below.
                int surface = 64 + (int) (heightened * 136);

                for (int y = minHeight; y < maxHeight; y++) {
                    if (y < surface - 6) {
                        region.setType(worldX, y, worldZ, Material.STONE);
                    } else if (y < surface) {
                        region.setType(worldX, y, worldZ, Material.DIRT);
                    } else if (y == surface) {
                        // A peak at 150 gets bare stone; one at 120 gets grass.
                        if (surface > 130) {
                            region.setType(worldX, y, worldZ, Material.STONE);
                        } else {
                            region.setType(worldX, y, worldZ, Material.GRASS_BLOCK);
                        }
                    } else {
                        region.setType(worldX, y, worldZ, Material.AIR);
                    }
                }

                // Sporadically a flower on the lower slopes.
                if (surface < 100 && random.nextInt(8) == 0
                        && region.isInRegion(worldX, surface + 1, worldZ)) {
                    region.setType(worldX, surface + 1, worldZ, FLOWERS[random.nextInt(FLOWERS.length)]);
                }
            }
        }
    }

    // Floating islands; each island gets its own irregular outline.
    private void generateIslands(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        int minHeight = info.getMinHeight();
        int maxHeight = info.getMaxHeight();

        // Clear the chunk to air first.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minHeight; y < maxHeight; y++) {
                    region.setType(startX + x, y, startZ + z, Material.AIR);
                }
            }
        }

        // Each island belongs to an 80x80 block cell; islands can reach into neighbouring
        // cells, so the 3x3 cells around this chunk are checked.
        int cell = 80;
        // One cell back on each axis, so cx and cz 0 to 2 cover the neighbouring cells on both
        // sides. Example: startX 100 gives floorDiv 1, base 0 and cells with origins 0, 80 and
        // 160.
        int baseCellX = Math.floorDiv(startX, cell) - 1;
        int baseCellZ = Math.floorDiv(startZ, cell) - 1;
        for (int cx = 0; cx < 3; cx++) {
            for (int cz = 0; cz < 3; cz++) {
                int cellXOrigin = (baseCellX + cx) * cell;
                int cellZOrigin = (baseCellZ + cz) * cell;
                // Seeded from the cell origin, so every chunk touching an island recomputes the
                // same center, height, radii and thickness; those draws stay ahead of the flower
                // draws below, which differ per chunk.
                Random random = new Random(cellXOrigin * 341873128712L ^ cellZOrigin * 132897987541L ^ seed ^ 0xC0FFEEL);
                if (random.nextInt(3) == 0) {
                    continue; // ~1/3 chance the cell has no island
                }
                // Center anywhere in the cell, base 80 to 179, radii 10 to 27 per axis, thickness
                // 5 to 10.
                int centerX = cellXOrigin + random.nextInt(cell);
                int centerZ = cellZOrigin + random.nextInt(cell);
                int baseY = 80 + random.nextInt(100);
                int radiusX = 10 + random.nextInt(18);
                int radiusZ = 10 + random.nextInt(18);
                int landThickness = 5 + random.nextInt(6);

                // A private seed per island derived from the cell origin; it gives each
                // island its own coastline shape.
                long islandSeed = (cellXOrigin * 7919L ^ cellZOrigin * 6271L) ^ seed;

                for (int x = 0; x < 16; x++) {
                    int worldX = startX + x;
                    double normalizedX = (double) (worldX - centerX) / radiusX;
                    for (int z = 0; z < 16; z++) {
                        int worldZ = startZ + z;
                        double normalizedZ = (double) (worldZ - centerZ) / radiusZ;
                        double angle = Math.atan2(normalizedZ, normalizedX);
                        // Each phase uses one byte of islandSeed, giving 0 to 10.2 radians.
                        double phase1 = (islandSeed & 0xffL) * 0.04;
                        double phase2 = ((islandSeed >> 8) & 0xffL) * 0.04;
                        // Irregularity lies within ±0.42.
                        double irregularity = 0.22 * Math.sin(angle * 3.0 + phase1)
                                + 0.12 * Math.sin(angle * 7.0 + phase2)
                                + 0.08 * Math.sin(worldX * 0.08 + phase1 + (worldZ * 0.08 + phase2));
                        // Equals (1 + irregularity)² × (nx² + nz²): positive irregularity pulls
                        // the coast in, negative pushes it out up to 1 / 0.58 ≈ 1.72 radii, about
                        // 46 blocks for radius 27, still inside a neighbouring cell.
                        double ellipse = (normalizedX + irregularity * normalizedX)
                                * (normalizedX + irregularity * normalizedX)
                                + (normalizedZ + irregularity * normalizedZ)
                                * (normalizedZ + irregularity * normalizedZ);
                        if (ellipse > 1.0) {
                            continue;
                        }
                        double falloff = 1.0 - ellipse; // 1 at the center, 0 at the edge
                        // Example at the center with thickness 8 and base 100: falloff 1, surface
                        // 108, bottom 100 - 20 = 80, so grass at 108, dirt 105 to 107, stone 80 to
                        // 104. At ellipse 0.75 falloff is 0.25, giving surface 102 and bottom 95.
                        int depth = (int) (landThickness * falloff);
                        int surface = baseY + depth;
                        // Bounds are clamped to the world; islands from later cells overwrite
                        // overlapping blocks of earlier ones.
                        for (int y = Math.max(minHeight, baseY - (int) (landThickness * 2.5 * falloff));
                             y <= Math.min(maxHeight - 1, surface); y++) {
                            if (y == surface) {
                                region.setType(worldX, y, worldZ, Material.GRASS_BLOCK);
                            } else if (y >= surface - 3) {
                                region.setType(worldX, y, worldZ, Material.DIRT);
                            } else {
                                region.setType(worldX, y, worldZ, Material.STONE);
                            }
                        }
                        // Occasional flowers near the middle of the island.
                        if (ellipse < 0.5 && region.isInRegion(worldX, surface + 1, worldZ)
                                && random.nextInt(4) == 0) {
                            region.setType(worldX, surface + 1, worldZ, FLOWERS[random.nextInt(FLOWERS.length)]);
                        }
                    }
                }
            }
        }
    }

    // Snow zone: stone under packed ice and a snow block surface, a snow layer on top,
    // and a few tall packed ice spikes.
    private void generateSnow(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        int minHeight = info.getMinHeight();
        int maxHeight = info.getMaxHeight();
        // This Random only shapes the spikes; the layered ground is the same in every chunk of the
        // zone.
        Random random = new Random(startX * 341873128712L ^ startZ * 132897987541L ^ seed ^ 0x5A0E5B1CL);
        // Fixed level, independent of the configured sea level: stone below 59, packed ice 59 to
        // 62, snow block 63, snow layer 64.
        int bottomY = 63;

        for (int x = 0; x < 16; x++) {
            int worldX = startX + x;
            for (int z = 0; z < 16; z++) {
                int worldZ = startZ + z;
                for (int y = minHeight; y < maxHeight; y++) {
                    if (y < bottomY - 4) {
                        region.setType(worldX, y, worldZ, Material.STONE);
                    } else if (y < bottomY) {
                        region.setType(worldX, y, worldZ, Material.PACKED_ICE);
                    } else if (y == bottomY) {
                        region.setType(worldX, y, worldZ, Material.SNOW_BLOCK);
                    } else {
                        region.setType(worldX, y, worldZ, Material.AIR);
                    }
                }
            }
        }

        // A snow layer over the whole chunk.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                if (region.isInRegion(startX + x, bottomY + 1, startZ + z)) {
                    region.setType(startX + x, bottomY + 1, startZ + z, Material.SNOW);
                }
            }
        }

        // A few packed ice spikes that narrow towards the top.
        int spikeCount = 2 + random.nextInt(3);
        for (int d = 0; d < spikeCount; d++) {
            int originX = startX + 1 + random.nextInt(14);
            int originZ = startZ + 1 + random.nextInt(14);
            int height = 30 + random.nextInt(90);
            int baseRadius = 1 + random.nextInt(2);
            // dy 0 and 1 overwrite the snow block and snow layer under the spike with packed ice.
            for (int dy = 0; dy <= height; dy++) {
                // height is at least 30, so the division is safe. Example base 2, height 40:
                // radius 2 up to dy 19, 1 from dy 20 to 39, 0 (a single block) at dy 40.
                int radius = (int) Math.ceil(baseRadius * (1.0 - (double) dy / height));
                int y = bottomY + dy;
                // A spike stops at the world top instead of writing outside it.
                if (y >= maxHeight) {
                    break;
                }
                for (int dx = -radius; dx <= radius; dx++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // Disc test: radius 2 covers 13 blocks, radius 1 a plus of 5, radius 0 one
                        // block.
                        if (dx * dx + dz * dz > radius * radius) {
                            continue;
                        }
                        int bx = originX + dx;
                        int bz = originZ + dz;
                        if (region.isInRegion(bx, y, bz)) {
                            region.setType(bx, y, bz, Material.PACKED_ICE);
                        }
                    }
                }
            }
        }
    }

    // Scatter zone: empty air with single grass blocks on a sparse grid.
    private void generateScatter(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        int minHeight = info.getMinHeight();
        int maxHeight = info.getMaxHeight();

        // Clear the chunk to air first.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minHeight; y < maxHeight; y++) {
                    region.setType(startX + x, y, startZ + z, Material.AIR);
                }
            }
        }

        // A grass block at y=64 every 5 blocks on both axes.
        int y = 64;
        for (int x = 0; x < 16; x++) {
            int worldX = startX + x;
            // floorMod keeps the grid aligned across negative coordinates: -5 gives 0 and -3 gives
            // 2, where -3 % 5 would be -3. A chunk at startX 0 gets columns 0, 5, 10 and 15; one
            // at 16 gets 20, 25 and 30.
            if (Math.floorMod(worldX, 5) != 0) {
                continue;
            }
            for (int z = 0; z < 16; z++) {
                int worldZ = startZ + z;
                if (Math.floorMod(worldZ, 5) != 0) {
                    continue;
                }
                if (region.isInRegion(worldX, y, worldZ)) {
                    region.setType(worldX, y, worldZ, Material.GRASS_BLOCK);
                }
            }
        }
    }

    // Every block of the chunk becomes air.
    private void clearChunk(LimitedRegion region, int startX, int startZ, WorldInfo info) {
        // Used for the void zone and the emptied broken-zone chunks; covers the full world height,
        // not the capped one.
        int minHeight = info.getMinHeight();
        int maxHeight = info.getMaxHeight();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = minHeight; y < maxHeight; y++) {
                    region.setType(startX + x, y, startZ + z, Material.AIR);
                }
            }
        }
    }

    // Pre-compute the noise field.
    private double[] buildNoiseField(int startX, int startZ, int minHeight, int maxHeight) {
        // The three 3D noises are sampled from startX / 4 with horizontal scale coordinateScale /
        // 80 (main noise / 40), i.e. on a 4-block grid; scale and depth are 2D with one vertical
        // sample at block coordinates. Each call receives this thread's own buffer.
        double[] minLimit = minLimitNoise.generateNoiseOctaves(TL_MIN_LIMIT.get(), startX / 4.0, 0, startZ / 4.0, NOISE_X, NOISE_Y, NOISE_Z, coordinateScale / 80.0, heightScale / 160.0, coordinateScale / 80.0);
        double[] maxLimit = maxLimitNoise.generateNoiseOctaves(TL_MAX_LIMIT.get(), startX / 4.0, 0, startZ / 4.0, NOISE_X, NOISE_Y, NOISE_Z, coordinateScale / 80.0, heightScale / 160.0, coordinateScale / 80.0);
        double[] mainN = mainNoise.generateNoiseOctaves(TL_MAIN_NOISE.get(), startX / 4.0, 0, startZ / 4.0, NOISE_X, NOISE_Y, NOISE_Z, coordinateScale / 40.0, heightScale / 80.0, coordinateScale / 40.0);
        double[] scaleN = scaleNoise.generateNoiseOctaves(TL_SCALE.get(), startX, 0, startZ, NOISE_X, 1, NOISE_Z, coordinateScale, 1.0, coordinateScale);
        double[] depthN = depthNoise.generateNoiseOctaves(TL_DEPTH.get(), startX, 0, startZ, NOISE_X, 1, NOISE_Z, coordinateScale, 1.0, coordinateScale);

        // Combine the noises into the 5x17x5 density field.
        double[] out = TL_NOISE.get();
        int outIdx = 0;

        for (int nx = 0; nx < NOISE_X; nx++) {
            for (int nz = 0; nz < NOISE_Z; nz++) {
                // With zero noise both give 0.5; depthVal then becomes 0.5 × 4 - 1 = 1.0.
                double scaleVal = (scaleN[nx * NOISE_Z + nz] / 512.0 + 256.0) / 512.0;
                double depthVal = (depthN[nx * NOISE_Z + nz] / 512.0 + 256.0) / 512.0;
                depthVal = depthVal * 4.0 - 1.0;

                for (int ny = 0; ny < NOISE_Y; ny++) {
                    // Vertical density offset from scale and depth, clamped to [-2, 1].
                    double densityOffset = ny / (double) (NOISE_Y - 1) * 2.0 - 1.0;
                    densityOffset *= scaleVal;
                    if (densityOffset < 0.0) {
                        densityOffset *= -0.3;
                    }
                    densityOffset = densityOffset * 3.0 - depthVal;
                    if (densityOffset < -2.0) {
                        densityOffset = -2.0;
                    }
                    if (densityOffset > 1.0) {
                        densityOffset = 1.0;
                    }

                    // Interpolate between the min and max limit noise.
                    int idx = nx * NOISE_Z * NOISE_Y + nz * NOISE_Y + ny;
                    double minV = minLimit[idx] / 512.0;
                    double maxV = maxLimit[idx] / 512.0;
                    // With zero main noise this is 0.5, i.e. the midpoint of the two limits.
                    double mainVal = (mainN[idx] / 10.0 + 1.0) / 2.0;
                    mainVal = Math.max(0.0, Math.min(1.0, mainVal));
                    // Subtracting densityOffset makes a positive, solid density less likely where it
                    // is high.
                    out[outIdx++] = minV + (maxV - minV) * mainVal - densityOffset;
                }
            }
        }

        return out;
    }

    // Sample the 3D noise from the pre-computed field by trilinear interpolation.
    private double sampleNoise(double[] noise, int localX, int relativeY, int localZ,
                               int minHeight, int maxHeight, boolean usesMinFactor, boolean usesMaxFactor) {
        // localX below 16 keeps cellX in 0 to 3, so the samples at cellX and cellX + 1 stay within
        // the 5 columns. Example: localX 6 gives cellX 1 and fx 0.5.
        int cellX = localX / 4;
        int cellZ = localZ / 4;
        // The vertical range is split into 16 intervals. Example: minHeight -64 and maxHeight 210
        // give a span of 274; relativeY 137 maps to 8.0, so cellY 8 and fy 0.
        int cellY = (int) ((double) relativeY / (maxHeight - minHeight) * 16.0);
        cellY = Math.min(cellY, NOISE_Y - 1);

        double fx = (localX % 4) / 4.0;
        double fz = (localZ % 4) / 4.0;
        double fy = (double) relativeY / (maxHeight - minHeight) * 16.0 - cellY;

        // Index into the pre-computed noise.
        int stepY = 1;
        int stepZ = NOISE_Y;
        int stepX = NOISE_Y * NOISE_Z;
        int idx = cellX * stepX + cellZ * stepZ + cellY;

        // Interpolate across the eight surrounding noise samples.
        double v000 = lerp(fy, noise[idx], noise[idx + stepY]);
        double v001 = lerp(fy, noise[idx + stepZ], noise[idx + stepZ + stepY]);
        double v010 = lerp(fy, noise[idx + stepX], noise[idx + stepX + stepY]);
        double v011 = lerp(fy, noise[idx + stepX + stepZ], noise[idx + stepX + stepZ + stepY]);

        double v100 = lerp(fz, v000, v001);
        double v101 = lerp(fz, v010, v011);

        return lerp(fx, v100, v101);
    }

    // Linear interpolation.
    private static double lerp(double t, double a, double b) {
        // t 0 gives a and t 1 gives b; the fractions used here lie in [0, 1).
        return a + t * (b - a);
    }

    // "Far lands" metric: max(|x|, |z|), compared against the configured zone distances.
    private static long maxAxisDist(int startX, int startZ) {
        // Widening to long before abs matters: Math.abs on the int minimum value stays negative,
        // while the long form gives 2,147,483,648.
        return Math.max(Math.abs((long) startX), Math.abs((long) startZ));
    }

    /**
     * Per-thread buffers reused across calls: 425 entries for the 3D fields, 25 for the 2D ones,
     * so chunks populated on different threads never share arrays.
     */
    private static final ThreadLocal<double[]> TL_NOISE = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Y * NOISE_Z]);
    private static final ThreadLocal<double[]> TL_MIN_LIMIT = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Y * NOISE_Z]);
    private static final ThreadLocal<double[]> TL_MAX_LIMIT = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Y * NOISE_Z]);
    private static final ThreadLocal<double[]> TL_MAIN_NOISE = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Y * NOISE_Z]);
    private static final ThreadLocal<double[]> TL_DEPTH = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Z]);
    private static final ThreadLocal<double[]> TL_SCALE = ThreadLocal.withInitial(() -> new double[NOISE_X * NOISE_Z]);

    /**
     * Shaft floor at 110, air 111 to 113, plank ceiling at 114.
     */
    private static final int MINESHAFT_Y = 111;
}
