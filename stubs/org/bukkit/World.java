// Stand-in of the Bukkit API and server for building and running the plugin without a server: a
// world whose chunks start as flat ground and are populated on first use.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.LimitedRegion;
import org.bukkit.generator.WorldInfo;

public class World implements WorldInfo {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final Server server;
    private final String name;
    private final long seed;
    private final Environment environment;
    private final List<BlockPopulator> populators = new ArrayList<>();
    private final Map<Long, Chunk> chunks = new HashMap<>();

    public World(Server server, String name, long seed, Environment environment) {
        this.server = server;
        this.name = name;
        this.seed = seed;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public long getSeed() {
        return seed;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public List<BlockPopulator> getPopulators() {
        return populators;
    }

    @Override
    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    @Override
    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    /**
     * Makes the chunk on first use: flat ground, then every populator, then ChunkPopulateEvent.
     */
    public Chunk getChunkAt(int x, int z) {
        long key = ((long) x << 32) | (z & 0xffffffffL);
        Chunk chunk = chunks.get(key);
        if (chunk != null) {
            return chunk;
        }
        chunk = new Chunk(this, x, z);
        chunks.put(key, chunk);
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                for (int y = getMinHeight(); y < getMaxHeight(); y++) {
                    // Real worlds get their terrain from the seed through a generator. This stub
                    // gives every chunk the same flat ground before populators run: bedrock at the
                    // lowest y, stone up to 62, grass at 63 and air above.
                    Material type = y == getMinHeight() ? Material.BEDROCK
                            : y < 63 ? Material.STONE : y == 63 ? Material.GRASS_BLOCK : Material.AIR;
                    chunk.getBlock(bx, y, bz).setType(type, false);
                }
            }
        }
        for (BlockPopulator populator : populators) {
            Random random = new Random(x * 341873128712L ^ z * 132897987541L ^ seed);
            populator.populate(this, random, x, z, new LimitedRegion(chunk));
        }
        server.getPluginManager().callEvent(new ChunkPopulateEvent(chunk));
        return chunk;
    }
}
