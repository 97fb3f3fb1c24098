/*
 * Generates chunks of the plug-in's world "world" and checks the terrain and what the populators
 * add. The first test writes three small house files into the plug-in's structures folder before
 * the fixture starts. It reads raw generated chunks for their biome and column layout, then loads
 * chunks along a band until acacia logs, rooted dirt, dead bushes, cacti and a house have all
 * appeared. Each house found must stand on sand at its chunk's corner. The second test runs with
 * no house files and captures standard output, so a populator that fails can be seen.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInChunk;

/** World "world" made by the plug-in's generator, biome provider and populators. */
class WorldGenerationTest {

    /** Loads chunk i of a band starting at chunk (8, 8); returns the materials now in it. */
    private static Set<Material> load(ZombiEraFixture f, int i) {
        // A band 64 chunks wide starting at (8, 8): i = 65 loads chunk (9, 9).
        StandInChunk chunk = f.world.loadChunk(8 + i % 64, 8 + i / 64);
        Set<Material> seen = EnumSet.noneOf(Material.class);
        // Only y 0 to 79 is scanned, which covers the 60–65 surface and what is built on it.
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) seen.add(chunk.getType(x, y, z));
            }
        }
        return seen;
    }

    @Test
    void chunksAreASandDesertWithTreesBushesCactiAndNowAndThenABrokenHouse(@TempDir Path dir) throws Exception {
        File structures = new File(dir.toFile(), "plugins/ZombiEraCore/structures");
        structures.mkdirs();
        for (int n = 1; n <= 3; n++) {
            // All three files hold the same house: mossy cobblestone at the four corners of a 3×3
            // square and a plank one above the corner at (2, 0, 2).
            Files.write(new File(structures, "barak_0" + n + "_rozbity.zws").toPath(), List.of(
                    "MOSSY_COBBLESTONE;0;0;0;n;n;n;n", "MOSSY_COBBLESTONE;2;0;0;n;n;n;n",
                    "MOSSY_COBBLESTONE;0;0;2;n;n;n;n", "MOSSY_COBBLESTONE;2;0;2;n;n;n;n", "OAK_PLANKS;2;1;2;n;n;n;n"));
        }
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());

        Set<Integer> surface = new TreeSet<>();
        for (int cx = -8; cx < 0; cx++) {
            // Eight chunks in a row at z -20.
            StandInChunk raw = f.world.getChunkAt(cx, -20); // generated, not yet loaded nor populated
            assertEquals(Biome.BADLANDS, raw.getBiome());
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int top = raw.getHighestY(x, z);
                    surface.add(top);
                    // Each column has bedrock at y 0, sandstone at 1 and at 59, and sand at 60 and
                    // at its top.
                    assertEquals(List.of(Material.BEDROCK, Material.SANDSTONE, Material.SANDSTONE, Material.SAND, Material.SAND),
                            List.of(raw.getType(x, 0, z), raw.getType(x, 1, z), raw.getType(x, 59, z), raw.getType(x, 60, z), raw.getType(x, top, z)));
                }
            }
        }
        // The surface takes more than two heights, all between 60 and 65.
        assertTrue(surface.size() > 2 && surface.stream().allMatch(y -> y >= 60 && y <= 65), surface.toString());

        Set<Material> seen = EnumSet.noneOf(Material.class);
        Set<Material> wanted = EnumSet.of(Material.ACACIA_LOG, Material.ROOTED_DIRT, Material.DEAD_BUSH, Material.CACTUS,
                Material.MOSSY_COBBLESTONE);
        // Stops at 4000 chunks or as soon as every wanted material has been seen.
        for (int i = 0; i < 4000 && !seen.containsAll(wanted); i++) {
            Set<Material> now = load(f, i);
            seen.addAll(now);
            if (now.contains(Material.MOSSY_COBBLESTONE)) { // a house stands on the ground at the chunk's corner
                int x = (8 + i % 64) * 16, z = (8 + i / 64) * 16;
                int y = 60;
                while (y < 80 && f.world.getBlockAt(x + 2, y, z + 2).getType() != Material.OAK_PLANKS) y++;
                assertEquals(Material.MOSSY_COBBLESTONE, f.world.getBlockAt(x, y - 1, z).getType());
                assertEquals(Material.SAND, f.world.getBlockAt(x, y - 2, z).getType());
            }
        }
        assertTrue(seen.containsAll(wanted), seen.toString());
        assertTrue(f.world.getShown().stream().anyMatch(s -> s.startsWith("tree ACACIA")));
        f.stop();
    }

    @Test
    void withoutHouseFilesEveryPopulatorStillRuns(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer and restored in finally, even if a load throws.
        System.setOut(new PrintStream(log, true));
        try {
            for (int i = 0; i < 1000; i++) load(f, i); // a house is tried in 0.5% of chunks
        } finally {
            System.setOut(out);
        }
        // On failure the message shows the first captured line that mentions a populator.
        assertFalse(log.toString().contains("populator"), () -> log.toString().lines().filter(l -> l.contains("populator")).findFirst().orElse(""));
        f.stop();
    }
}
