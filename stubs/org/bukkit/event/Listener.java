// Stand-in of the Bukkit API for building and running the plugin without a server.
package org.bukkit.event;

public interface Listener {
}
