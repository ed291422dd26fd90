/*
 * Enables the plugin in a fresh temporary folder and checks three things. The bundled config.yml
 * is written once and then left alone byte for byte, obsolete void keys in an existing config are
 * migrated, and only worlds of the normal environment get a single TeldaZoPopulator.
 */
package com.teldazo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.teldazo.generation.TeldaZoPopulator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @TempDir
    File folder;

    @Test
    void enableWritesTheBundledConfigOnceAndLeavesItAlone() throws Exception {
        new Server(folder).loadPlugin();
        // TeldaZo is the name from plugin.yml, which loadPlugin turns into the data folder
        // plugins/TeldaZo.
        Path config = folder.toPath().resolve("plugins/TeldaZo/config.yml");
        byte[] bundled;
        try (InputStream in = Main.class.getResourceAsStream("/config.yml")) {
            bundled = in.readAllBytes();
        }
        assertArrayEquals(bundled, Files.readAllBytes(config));

        // A second server on the same folder finds the file already there; because bytes are
        // compared, even a re-save with the same settings would fail.
        new Server(folder).loadPlugin();
        assertArrayEquals(bundled, Files.readAllBytes(config));
    }

    @Test
    void enableMigratesStaleVoidKeys() throws Exception {
        Path config = folder.toPath().resolve("plugins/TeldaZo/config.yml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "teldazo:\n  void:\n    start-distance: 1\n    end-distance: 2\n"
                + "  void-zone:\n    start-distance: 20000000\n");

        new Server(folder).loadPlugin();

        FileConfiguration saved = new FileConfiguration();
        saved.load(config.toFile());
        assertFalse(saved.contains("teldazo.void.start-distance"));
        assertFalse(saved.contains("teldazo.void.end-distance"));
        // The 20000000 written above must be replaced by 29000000, not kept; the default of 0
        // makes a missing key fail as well.
        assertEquals(29000000, saved.getInt("teldazo.void-zone.start-distance", 0));
    }

    @Test
    void onlyNormalWorldsGetThePopulator() throws Exception {
        Server server = new Server(folder);
        server.loadPlugin();

        // The plugin is enabled first because createWorld fires WorldInitEvent only once, so a
        // world made before the handler is registered would never get the populator.
        World world = server.createWorld("world", 42, World.Environment.NORMAL);
        assertEquals(1, world.getPopulators().size());
        assertInstanceOf(TeldaZoPopulator.class, world.getPopulators().get(0));
        assertTrue(server.createWorld("world_nether", 42, World.Environment.NETHER).getPopulators().isEmpty());
        assertTrue(server.createWorld("world_the_end", 42, World.Environment.THE_END).getPopulators().isEmpty());
    }
}
