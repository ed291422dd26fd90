/*
 * Clears blocks from far-out overworld chunks after they are populated. The chunk's minimum corner
 * gives a chessboard distance from the origin, which is matched against three configured
 * thresholds forming half-open bands: island [island, scatter), scatter [scatter, void) and void
 * [void, ∞). In a matching band, every block whose type is not in the keep set becomes air without
 * physics; the island and scatter bands also keep flowers.
 */
package com.teldazo;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkPopulateEvent;

/**
 * Strips non-essential blocks from chunks at extreme distances AFTER population.
 * In the island, scatter and void zones every block outside the keep set is replaced with air.
 */
public class VoidChunkListener implements Listener {

    /**
     * These are block distances, read once at construction. If islandZoneStart is not below
     * scatterZoneStart, the island band is empty.
     */
    private final int scatterZoneStart, voidZoneStart, islandZoneStart;

    /**
     * The air variants are listed so that blocks already empty are skipped instead of being set
     * again.
     */
    private static final Set<Material> KEEP = EnumSet.of(
        Material.STONE, Material.DIRT, Material.GRASS_BLOCK,
        Material.SAND, Material.SANDSTONE, Material.BEDROCK,
        Material.WATER, Material.OAK_PLANKS, Material.OAK_FENCE,
        Material.TORCH, Material.RAIL,
        Material.PACKED_ICE, Material.SNOW_BLOCK, Material.SNOW,
        Material.ICE,
        Material.CHERRY_LOG, Material.CHERRY_LEAVES,
        Material.AIR, Material.CAVE_AIR, Material.VOID_AIR
    );

    // Keep flower blocks in the island and scatter zones
    private static final Set<Material> KEEP_FLOWERS;
    static {
        // copyOf makes a separate set, so adding flowers leaves KEEP, which the void zone uses,
        // unchanged.
        KEEP_FLOWERS = EnumSet.copyOf(KEEP);
        KEEP_FLOWERS.add(Material.DANDELION); KEEP_FLOWERS.add(Material.POPPY);
        KEEP_FLOWERS.add(Material.BLUE_ORCHID); KEEP_FLOWERS.add(Material.ALLIUM);
        KEEP_FLOWERS.add(Material.AZURE_BLUET); KEEP_FLOWERS.add(Material.RED_TULIP);
        KEEP_FLOWERS.add(Material.ORANGE_TULIP); KEEP_FLOWERS.add(Material.WHITE_TULIP);
        KEEP_FLOWERS.add(Material.PINK_TULIP); KEEP_FLOWERS.add(Material.OXEYE_DAISY);
        KEEP_FLOWERS.add(Material.CORNFLOWER); KEEP_FLOWERS.add(Material.LILY_OF_THE_VALLEY);
        KEEP_FLOWERS.add(Material.PINK_PETALS);
    }

    public VoidChunkListener(FileConfiguration config) {
        this.scatterZoneStart = config.getInt("teldazo.scatter-zone.start-distance", 28000000);
        this.voidZoneStart = config.getInt("teldazo.void-zone.start-distance", 29000000);
        this.islandZoneStart = config.getInt("teldazo.island-zone.start-distance", 24000000);
    }

    /**
     * MONITOR handlers run after those at every lower priority, so the clearing sees the chunk as
     * other handlers left it.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onChunkPopulate(ChunkPopulateEvent event) {
        Chunk chunk = event.getChunk();
        World world = chunk.getWorld();

        if (world.getEnvironment() != World.Environment.NORMAL) return;

        // These are block coordinates of the chunk's minimum corner; chunk X 1,750,000 becomes
        // 28,000,000.
        int chunkX = chunk.getX() * 16;
        int chunkZ = chunk.getZ() * 16;
        // Widening to long keeps Math.abs from returning a negative value for Integer.MIN_VALUE.
        // Example: corner (-28,000,000, 5,000) gives dist 28,000,000, which falls in the scatter
        // band under the defaults.
        long dist = Math.max(Math.abs((long) chunkX), Math.abs((long) chunkZ));

        // Only process island, scatter and void zones
        boolean isVoid = dist >= voidZoneStart;
        boolean isScatterZone = dist >= scatterZoneStart && dist < voidZoneStart;
        boolean isIslandZone = dist >= islandZoneStart && dist < scatterZoneStart;

        if (!isVoid && !isScatterZone && !isIslandZone) return;

        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();
        Set<Material> keep = (isScatterZone || isIslandZone) ? KEEP_FLOWERS : KEEP;

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // The loop covers the world's full build height, with minY inclusive and maxY
                // exclusive.
                for (int y = minY; y < maxY; y++) {
                    Block block = chunk.getBlock(x, y, z);
                    if (!keep.contains(block.getType())) {
                        // Passing false skips physics, so removals do not set off neighbour
                        // updates such as falling sand or flowing water.
                        block.setType(Material.AIR, false);
                    }
                }
            }
        }
    }
}
