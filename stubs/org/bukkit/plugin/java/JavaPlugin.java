// Stand-in of the Bukkit API for building and running the plugin without a server: the base of a
// plugin's main class, with its configuration in its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    private Server server;
    private File configFile;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the stand-in server when it loads the plugin, before onEnable.
     */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration();
            if (configFile.exists()) {
                try {
                    config.load(configFile);
                } catch (IOException e) {
                    logger.log(Level.SEVERE, "Cannot load " + configFile, e);
                }
            }
        }
        return config;
    }

    /**
     * Copies the bundled config.yml into the data folder only when none is there.
     */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.createDirectories(configFile.getParentFile().toPath());
            Files.copy(bundled, configFile.toPath());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot save " + configFile, e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Cannot save " + configFile, e);
        }
    }
}
