// Stand-in of the Bukkit API for building and running the plugin without a server.
package org.bukkit.generator;

public interface WorldInfo {

    int getMinHeight();

    int getMaxHeight();
}
