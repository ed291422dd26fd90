/*
 * Checks the populator zone by zone in a seed-42 normal world. From a zone's first chunk x along
 * chunk z 0, it counts blocks of one material from a lowest y to the top and expects some, none or
 * all of them to match. The near and far-lands rows fix the edge between chunks 784426 and 784427.
 */
package com.teldazo.generation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class TeldaZoPopulatorTest {

    /**
     * Each zone is looked for in chunks from its start distance on, with the default config and
     * seed 42: "some", "none" or "all" of the blocks from the lowest y up are of the material.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
            // zone, first chunk x, chunks looked at, material, lowest y, expected
            "near,      784426,  1, BEDROCK,      -64, some",
            "far lands, 784427,  1, BEDROCK,      -64, none",
            "sand,      875000,  1, SAND,         -64, some",
            "broken,    1000000, 4, AIR,          -64, all",
            "plains,    1125010, 1, RAIL,         111, some",
            "cherry,    1250000, 1, PINK_PETALS,  -64, some",
            "mountain,  1375000, 1, DIRT,         -64, some",
            "island,    1500000, 4, GRASS_BLOCK,   64, some",
            "snow,      1625000, 1, PACKED_ICE,   -64, some",
            "scatter,   1750000, 1, GRASS_BLOCK,   64, some",
            "void,      1812500, 1, AIR,          -64, all"
    })
    void eachZoneMarksItsChunks(String zone, int firstChunkX, int chunks, Material material, int lowestY,
                                String expected, @TempDir File folder) throws Exception {
        Server server = new Server(folder);
        server.loadPlugin();
        World world = server.createWorld("world", 42, World.Environment.NORMAL);

        boolean found = false;
        // Stops at the first chunk that meets the expectation, so a row looking at 4 chunks passes
        // if any one of them does.
        for (int i = 0; i < chunks && !found; i++) {
            Chunk chunk = world.getChunkAt(firstChunkX + i, 0);
            int count = 0;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // Starting at 64 in the island and scatter rows skips the flat ground's grass
                    // at y 63, so only grass placed higher counts.
                    for (int y = lowestY; y < world.getMaxHeight(); y++) {
                        if (chunk.getBlock(x, y, z).getType() == material) {
                            count++;
                        }
                    }
                }
            }
            found = switch (expected) {
                case "none" -> count == 0;
                // With lowest y -64 and height 320 this is 16*16*384 = 98304 blocks, so a single
                // block of anything else, even the bedrock floor, fails the row.
                case "all" -> count == 16 * 16 * (world.getMaxHeight() - lowestY);
                default -> count > 0;
            };
        }
        assertTrue(found, zone);
    }
}
