/*
 * Generates terrain where each chunk gets a bedrock floor, a sandstone body up to y 59, and a
 * TopBlock band from y 60 up to at most y 65. The shape of that band comes from two noise fields
 * sampled at world coordinates. The same populator list and a new single-biome provider are
 * returned for every world.
 */
package privomex.zombieracore.world;

import external.FastNoiseLite;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.world.worldpopulators.OneBlockPopulator;
import privomex.zombieracore.world.worldpopulators.StructurePopulator;
import privomex.zombieracore.world.worldpopulators.TreePopulator;

public class ZEChunkGenerator extends ChunkGenerator {
    /**
     * Read during generation, so changing it affects only chunks generated afterwards.
     */
    public static Material TopBlock = Material.SAND;

    // Create a list of populators.
    public static List<BlockPopulator> Populators = Arrays.asList(
            new StructurePopulator(),
            new TreePopulator(),
            new OneBlockPopulator()
    );

    private final FastNoiseLite terrainNoise = new FastNoiseLite();
    private final FastNoiseLite detailNoise = new FastNoiseLite();

    public ZEChunkGenerator() {

        terrainNoise.SetFrequency(0.007f); // Adjust the frequency for terrain height.
        detailNoise.SetFrequency(0.09f);   // Adjust the frequency for detail noise.

        // Adjust fractal settings
        terrainNoise.SetFractalType(FastNoiseLite.FractalType.FBm);
        // Fractal settings apply only to terrainNoise; detailNoise keeps the library defaults
        // apart from its frequency.
        terrainNoise.SetFractalOctaves(5);
        terrainNoise.SetFractalLacunarity(0.000005f);
    }

    @Override
    public void generateNoise(@NotNull WorldInfo worldInfo, @NotNull Random random, int chunkX, int chunkZ, ChunkData chunkData) {
        int seaLevel = 56;
        int minHeight = seaLevel + 4;
        // setRegion excludes its upper bounds, so sandstone fills y 1 to 59 and the next call sets
        // only y 0 to bedrock.
        chunkData.setRegion(0, 1, 0, 16, minHeight, 16, Material.SANDSTONE);
        chunkData.setRegion(0, 0, 0, 16, 1, 16, Material.BEDROCK); // Base layer
                // Only y 60 to 65 are shaped, with height = 62 + 30 × (2 × terrain + detail / 10).
                // For example, a combined value of 0.05 gives 63.5 and fills y 60 to 63.
                for (int y = minHeight; y < seaLevel + 10 && y < chunkData.getMaxHeight(); y++) {
                    for (int x = 0; x < 16; x++) {
                        for (int z = 0; z < 16; z++) {
                            float terrainNoiseValue = terrainNoise.GetNoise(x + chunkX * 16, z + chunkZ * 16);
                            float detailNoiseValue = detailNoise.GetNoise(x + chunkX * 16, z + chunkZ * 16) / 10.0f;
                            float finalNoiseValue = (terrainNoiseValue * 2.0f) + detailNoiseValue;

                            float height = 62 + finalNoiseValue * 30.0f; // Adjust the multiplier for terrain height.

                            if (height > y) {
                                chunkData.setBlock(x, y, z, TopBlock);
                            } else if (y < seaLevel+5) {
                                chunkData.setBlock(x, y, z, TopBlock);
                            }
                        }
                    }
                }
    }

    @NotNull
    @Override
    public List<BlockPopulator> getDefaultPopulators(@NotNull World world) {
        return Populators;
    }

    @Override
    public BiomeProvider getDefaultBiomeProvider(@NotNull WorldInfo worldInfo) {
        return new ZEBiomeProvider();
    }
}
