/*
 * Gives every position in the world the badlands biome and reports that single biome as the full
 * list, in a new list on each call.
 */
package privomex.zombieracore.world;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.NotNull;

public class ZEBiomeProvider extends BiomeProvider {



    public ZEBiomeProvider(){
    }

    @NotNull
    @Override
    public Biome getBiome(@NotNull WorldInfo worldInfo, int x, int y, int z) {

        return Biome.BADLANDS;
    }

    @NotNull
    @Override
    public List<Biome> getBiomes(@NotNull WorldInfo worldInfo) {

        List<Biome> array = new ArrayList<>();
        array.add(Biome.BADLANDS);

        return array;
    }
}
