// Stand-in of the Bukkit API for building and running the plugin without a server: one block of
// a chunk.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {

    private final Material[] blocks;
    private final int index;

    public Block(Material[] blocks, int index) {
        this.blocks = blocks;
        this.index = index;
    }

    public Material getType() {
        return blocks[index];
    }

    /**
     * The stand-in has no physics, so applyPhysics changes nothing.
     */
    public void setType(Material type, boolean applyPhysics) {
        blocks[index] = type;
    }
}
