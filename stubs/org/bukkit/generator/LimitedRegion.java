// Stand-in of the Bukkit API for building and running the plugin without a server: the chunk
// being populated, in world coordinates.
package org.bukkit.generator;

import org.bukkit.Chunk;
import org.bukkit.Material;

public class LimitedRegion {

    private final Chunk chunk;

    public LimitedRegion(Chunk chunk) {
        this.chunk = chunk;
    }

    public boolean isInRegion(int x, int y, int z) {
        return x >> 4 == chunk.getX() && z >> 4 == chunk.getZ()
                && y >= chunk.getWorld().getMinHeight() && y < chunk.getWorld().getMaxHeight();
    }

    public Material getType(int x, int y, int z) {
        return chunk.getBlock(x & 15, y, z & 15).getType();
    }

    public void setType(int x, int y, int z, Material type) {
        chunk.getBlock(x & 15, y, z & 15).setType(type, false);
    }
}
