/*
 * Occasionally pastes a broken-house structure into a chunk. A file name is picked at random from
 * brokenHouses and looked up among the structures ZEStructureManager holds. The structure is
 * pasted at the chunk's corner only when the ground check passes.
 */
package privomex.zombieracore.world.worldpopulators;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.misc.utils.MiscUtils;
import privomex.zombieracore.world.structuremanager.Structure;
import privomex.zombieracore.world.structuremanager.ZEStructureManager;

public class StructurePopulator extends BlockPopulator {
    /**
     * These names are keys into ZEStructureManager.fileStructures; a name with no entry there
     * makes populate skip the chunk.
     */
    public static List<String> brokenHouses = new ArrayList<>(){{
        add("barak_01_rozbity.zws");
        add("barak_02_rozbity.zws");
        add("barak_03_rozbity.zws");
    }};
    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        if (MiscUtils.generateChance(0.5f)){
            int realX = chunk.getX()*16;
            int realZ = chunk.getZ()*16;
            int realY = world.getHighestBlockYAt(realX,realZ);
            Structure structure = ZEStructureManager.fileStructures.get(brokenHouses.get(random.nextInt(brokenHouses.size())));
            if (structure == null) return;
            Integer groundAir = ZEStructureManager.checkGroundAirCount(new Location(world,realX,realY,realZ),structure);
            // The structure is pasted only when checkGroundAirCount reports fewer than 4, and the
            // paste starts one block above the corner column's highest block.
            if (groundAir<4){
                ZEStructureManager.structurePaste(world,structure, realX, realY+1, realZ);
            }
        }
    }
}
