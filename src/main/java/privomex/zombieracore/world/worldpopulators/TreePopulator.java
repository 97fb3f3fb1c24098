/*
 * Grows one or two acacia trees in some chunks, each on a random column whose highest block is
 * ZEChunkGenerator.TopBlock. It then scatters three to five rooted dirt patches around each tree
 * at the tree's ground level.
 */
package privomex.zombieracore.world.worldpopulators;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.generator.BlockPopulator;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.misc.utils.MiscUtils;
import privomex.zombieracore.world.ZEChunkGenerator;

public class TreePopulator extends BlockPopulator {
    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        if (!MiscUtils.generateChance(30)){
            return;
        }
        // nextInt(2) gives 0 or 1, so one or two trees.
        int amount = 1+random.nextInt(2); //tree amount
        int realX = chunk.getX()*16;
        int realZ = chunk.getZ()*16;
        for (int i = 0; i < amount; i++) {
            int offset = 5;
            int treePosX = random.nextInt(15);
            int treePosZ = random.nextInt(15);
            int y = world.getHighestBlockYAt(treePosX+realX,treePosZ+realZ);
            BlockData bd = world.getBlockData(treePosX+realX,y,treePosZ+realZ);
            if (bd.getMaterial() == ZEChunkGenerator.TopBlock){
                y++;
                Location generateLoc = new Location(world, treePosX+realX, y, treePosZ+realZ);
                world.generateTree(generateLoc, TreeType.ACACIA);
                // The tree grew one block above the surface; restoring y makes the dirt scatter
                // measure from the surface.
                y--;
                int oldY = y;
                // scatter rooted dirt on the ground around the tree
                for (int k = 0, n = 3+random.nextInt(3); k < n; k++) {
                    // Offsets run from -5 to +4 around the tree, so a patch may land in a
                    // neighbouring chunk.
                    int bx = treePosX-offset+random.nextInt(offset*2);
                    int bz = treePosZ-offset+random.nextInt(offset*2);
                    int by = oldY;
                    int count;
                    // Checks by, by-1 and by-2, stopping at the first non-air block. If all three
                    // are air, count stays 2 on an air block and no dirt is placed.
                    for (count = 0; world.getBlockAt(bx+realX,by-count,bz+realZ).getType() == Material.AIR; ) {
                        if (count<2) {
                            count++;
                        }else {
                            break;
                        }
                    }
                    Block b = world.getBlockAt(bx+realX,by-count,bz+realZ);
                    if (b.getType() == ZEChunkGenerator.TopBlock){
                        world.setType(bx+realX,by-count,bz+realZ,Material.ROOTED_DIRT);
                    }
                }
            }
        }

    }
}
