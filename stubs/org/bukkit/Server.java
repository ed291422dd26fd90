// Stand-in of the Bukkit server for building and running the plugin without one: it loads the
// plugin through plugin.yml, creates worlds and makes their chunks. main is the start.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();

    public Server(File folder) {
        this.folder = folder;
    }

    /**
     * Args: a seed, then block coordinates "x,z"; prints the blocks of the chunk holding each.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Server server = new Server(new File("."));
        server.loadPlugin();
        long seed = Long.parseLong(args[0]);
        World world = server.createWorld("world", seed, World.Environment.NORMAL);
        server.createWorld("world_nether", seed, World.Environment.NETHER);
        server.createWorld("world_the_end", seed, World.Environment.THE_END);
        for (int i = 1; i < args.length; i++) {
            String[] coordinates = args[i].split(",");
            Chunk chunk = world.getChunkAt(Math.floorDiv(Integer.parseInt(coordinates[0]), 16),
                    Math.floorDiv(Integer.parseInt(coordinates[1]), 16));
            Map<Material, Integer> counts = new EnumMap<>(Material.class);
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = world.getMinHeight(); y < world.getMaxHeight(); y++) {
                        counts.merge(chunk.getBlock(x, y, z).getType(), 1, Integer::sum);
                    }
                }
            }
            System.out.println("Chunk " + chunk.getX() + "," + chunk.getZ() + ": " + counts);
        }
    }

    /**
     * Reads plugin.yml from the classpath, creates the main class and enables it with its data
     * folder plugins/NAME.
     */
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    public World createWorld(String name, long seed, World.Environment environment) {
        World world = new World(this, name, seed, environment);
        pluginManager.callEvent(new WorldInitEvent(world));
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
