/*
 * Registers the Far Lands generation for the server: on enable it makes sure a config file exists,
 * drops or resets two outdated void-zone keys, logs every zone start distance, and registers
 * itself and a VoidChunkListener as event listeners. When each world initialises, an overworld
 * gets a TeldaZoPopulator built from the world seed and the shared plugin config. The migration
 * runs before the listener is built, so the listener reads the already-migrated void start.
 */
package com.teldazo;

import com.teldazo.generation.TeldaZoPopulator;

import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unstable Far Lands.
 *
 * Multi-zone system: sand -> broken terrain -> plains -> cherry -> mountains ->
 * islands -> snow -> scatter -> void.
 */
public class Main extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        // Bukkit writes the bundled config.yml only when no file exists yet, so every getConfig
        // read below has a file to fall back on.
        saveDefaultConfig();

        // Migration: remove stale/old config keys to avoid conflicts
        boolean migrated = false;
        // Setting a Bukkit config path to null removes it, so both old void keys are removed
        // together whenever the start key is present.
        if (getConfig().contains("teldazo.void.start-distance")) { getConfig().set("teldazo.void.start-distance", null); getConfig().set("teldazo.void.end-distance", null); migrated = true; }
        // Reset the old default void-zone distance to the current default
        if (getConfig().getInt("teldazo.void-zone.start-distance", 29000000) == 20000000) { getConfig().set("teldazo.void-zone.start-distance", 29000000); migrated = true; }
        // The file is rewritten only when a key actually changed.
        if (migrated) {
            saveConfig();
            getLogger().info("Migrated stale config keys from old plugin version.");
        }

        Logger logger = getLogger();
        logger.info("Unstable Far Lands enabled.");
        // These reads only feed the log; each default matches the fallback that the generation
        // code uses for the same key.
        logger.info("  Far Lands:       " + getConfig().getInt("teldazo.distance", 12550821));
        logger.info("  Sand zone:       " + getConfig().getInt("teldazo.sand-zone.start-distance", 14000000));
        logger.info("  Broken zone:     " + getConfig().getInt("teldazo.broken-zone.start-distance", 16000000));
        logger.info("  Plains zone:     " + getConfig().getInt("teldazo.plains-zone.start-distance", 18000000));
        logger.info("  Cherry zone:     " + getConfig().getInt("teldazo.cherry-zone.start-distance", 20000000));
        logger.info("  Mountain zone:   " + getConfig().getInt("teldazo.mountain-zone.start-distance", 22000000));
        logger.info("  Island zone:     " + getConfig().getInt("teldazo.island-zone.start-distance", 24000000));
        logger.info("  Snow zone:       " + getConfig().getInt("teldazo.snow-zone.start-distance", 26000000));
        logger.info("  Scatter zone:    " + getConfig().getInt("teldazo.scatter-zone.start-distance", 28000000));
        logger.info("  Void zone:       " + getConfig().getInt("teldazo.void-zone.start-distance", 29000000));
        getServer().getPluginManager().registerEvents(this, this);
        // The listener copies its three distances in its constructor, so config changes made after
        // enable never reach it.
        getServer().getPluginManager().registerEvents(new VoidChunkListener(getConfig()), this);
    }

    @EventHandler
    public void onWorldInit(WorldInitEvent event) {
        World world = event.getWorld();

        // Nether and End worlds get no populator; VoidChunkListener skips them with the same
        // check.
        if (world.getEnvironment() != World.Environment.NORMAL) {
            return;
        }

        long seed = world.getSeed();
        TeldaZoPopulator populator = new TeldaZoPopulator(seed, getConfig());
        world.getPopulators().add(populator);

        getLogger().info("Registered TeldaZoPopulator for world: " + world.getName());
    }
}
