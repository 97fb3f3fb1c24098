// Stand-in for the Minecraft server (Paper API 1.20.x): the biomes of a generated world. Not Paper's code.
package org.bukkit.generator;

import java.util.List;

import org.bukkit.block.Biome;

public abstract class BiomeProvider {
    public BiomeProvider() {
    }

    public abstract Biome getBiome(WorldInfo worldInfo, int x, int y, int z);

    public abstract List<Biome> getBiomes(WorldInfo worldInfo);
}
