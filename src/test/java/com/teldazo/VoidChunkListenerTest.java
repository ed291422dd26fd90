/*
 * Checks that a ChunkPopulateEvent handler of the plugin clears a flower in a normal world's void
 * zone at chunk x 1812500, but not in chunks of earlier zones or in the nether at the same x.
 */
package com.teldazo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VoidChunkListenerTest {

    @Test
    void flowersAreStrippedInTheVoidZoneOnly(@TempDir File folder) throws Exception {
        Server server = new Server(folder);
        server.loadPlugin();
        World world = server.createWorld("world", 42, World.Environment.NORMAL);
        World nether = server.createWorld("world_nether", 42, World.Environment.NETHER);

        assertEquals(Material.AIR, flowerAfterPopulate(server, world.getChunkAt(1812500, 0)));
        assertEquals(Material.POPPY, flowerAfterPopulate(server, world.getChunkAt(1750000, 0)));
        assertEquals(Material.POPPY, flowerAfterPopulate(server, world.getChunkAt(1375000, 0)));
        assertEquals(Material.POPPY, flowerAfterPopulate(server, nether.getChunkAt(1812500, 0)));
    }

    private static Material flowerAfterPopulate(Server server, Chunk chunk) {
        // The poppy at y 200 is set after getChunkAt has already made and populated the chunk, so
        // only the second event fired below can remove it.
        chunk.getBlock(1, 200, 1).setType(Material.POPPY, false);
        server.getPluginManager().callEvent(new ChunkPopulateEvent(chunk));
        return chunk.getBlock(1, 200, 1).getType();
    }
}
