// Stand-in of the Bukkit API for building and running the plugin without a server. Handlers run
// in this order.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, MONITOR
}
