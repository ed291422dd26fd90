// Stand-in of the Bukkit API for building and running the plugin without a server: fired when a
// world is created, before any of its chunks is made.
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

public class WorldInitEvent extends Event {

    private final World world;

    public WorldInitEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
