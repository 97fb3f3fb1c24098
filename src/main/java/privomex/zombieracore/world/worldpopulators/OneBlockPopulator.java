/*
 * Decorates each generated chunk with single plants. A dead bush pass runs, then a cactus pass;
 * each is gated by MiscUtils.generateChance, picks a random column, finds its highest block, and
 * places the plant on top only when that block is ZEChunkGenerator.TopBlock.
 */
package privomex.zombieracore.world.worldpopulators;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.generator.BlockPopulator;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.misc.utils.MiscUtils;
import privomex.zombieracore.world.ZEChunkGenerator;

public class OneBlockPopulator extends BlockPopulator {

    @Override
    public void populate(@NotNull World world, @NotNull Random random, Chunk chunk) {
        // Chunk coordinates times 16 give the world coordinates of the chunk's corner, so chunk -2
        // starts at block -32. The random in-chunk offsets are added to these.
        int realX = chunk.getX()*16;
        int realZ = chunk.getZ()*16;
        //DEAD BUSH - 40%
        if (MiscUtils.generateChance(40)){
            int amount = 1+random.nextInt(1);
            for (int i = 0; i < amount; i++) {
                int cX = random.nextInt(15);
                int cZ = random.nextInt(15);
                int y = world.getHighestBlockYAt(cX+realX,cZ+realZ);
                BlockData bd = world.getBlockData(cX+realX,y,cZ+realZ);
                // Placing only on TopBlock keeps plants off any other surface block; the plant
                // goes one block above the surface.
                if (bd.getMaterial() == ZEChunkGenerator.TopBlock){
                    y++;
                    world.setType(cX+realX,y,cZ+realZ, Material.DEAD_BUSH);
                }
            }
        }

        //CACTUS - 25%
        if (MiscUtils.generateChance(25)){
            int amount = 1+random.nextInt(1);
            for (int i = 0; i < amount; i++) {
                int cX = random.nextInt(15);
                int cZ = random.nextInt(15);
                int y = world.getHighestBlockYAt(cX+realX,cZ+realZ);
                BlockData bd = world.getBlockData(cX+realX,y,cZ+realZ);
                if (bd.getMaterial() == ZEChunkGenerator.TopBlock){
                    y++;
                    world.setType(cX+realX,y,cZ+realZ, Material.CACTUS);
                }
            }
        }
    }
}
