// Stand-in of the Bukkit API for building and running the plugin without a server: the
// materials that the plugin names.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STONE, DIRT, GRASS_BLOCK, SAND, SANDSTONE, BEDROCK, WATER,
    OAK_PLANKS, OAK_FENCE, TORCH, RAIL, PACKED_ICE, SNOW_BLOCK, SNOW, ICE, CHERRY_LOG,
    CHERRY_LEAVES, PINK_PETALS, DANDELION, POPPY, BLUE_ORCHID, ALLIUM, AZURE_BLUET, RED_TULIP,
    ORANGE_TULIP, WHITE_TULIP, PINK_TULIP, OXEYE_DAISY, CORNFLOWER, LILY_OF_THE_VALLEY
}
