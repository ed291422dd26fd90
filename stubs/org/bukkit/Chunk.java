// Stand-in of the Bukkit API for building and running the plugin without a server: a 16x16
// column of blocks over the world's height.
package org.bukkit;

import org.bukkit.block.Block;

public class Chunk {

    private final World world;
    private final int x, z;
    private final Material[] blocks;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        this.blocks = new Material[16 * 16 * (world.getMaxHeight() - world.getMinHeight())];
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public World getWorld() {
        return world;
    }

    /**
     * x and z run 0 to 15 inside the chunk; y is a world height.
     */
    public Block getBlock(int x, int y, int z) {
        return new Block(blocks, ((y - world.getMinHeight()) * 16 + z) * 16 + x);
    }
}
