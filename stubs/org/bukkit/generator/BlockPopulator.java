// Stand-in of the Bukkit API for building and running the plugin without a server: runs on each
// new chunk of the worlds it is added to.
package org.bukkit.generator;

import java.util.Random;

public abstract class BlockPopulator {

    public abstract void populate(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, LimitedRegion limitedRegion);
}
