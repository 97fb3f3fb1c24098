// Stand-in for the Minecraft server (Paper API 1.20.x): generates the blocks of new chunks. Not Paper's code.
package org.bukkit.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;

public abstract class ChunkGenerator {
    public ChunkGenerator() {
    }

    public void generateNoise(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunkData) {
    }

    public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) {
        return null;
    }

    public List<BlockPopulator> getDefaultPopulators(World world) {
        return new ArrayList<>();
    }

    public interface ChunkData {
        int getMaxHeight();

        void setBlock(int x, int y, int z, Material material);

        void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material);
    }
}
