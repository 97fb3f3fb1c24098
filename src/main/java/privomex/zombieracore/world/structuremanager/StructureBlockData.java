/*
 * Wraps prepared block data and writes it into the world, either as one block or as a two-block
 * door. The type field chooses the path: 0 writes the data as it is, and 1 writes a bottom half at
 * the target and a closed top half directly above it.
 */
package privomex.zombieracore.world.structuremanager;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;

public class StructureBlockData {
    BlockData blockData;
    Boolean update;
    Integer type = 0; // 0 -> normal, 1 -> double

    public StructureBlockData(BlockData bd, Boolean update) {
        this.blockData = bd;
        this.update = update;
    }

    public StructureBlockData(BlockData bd, Boolean update, int type) {
        this.blockData = bd;
        this.update = update;
        this.type = type;
    }

    public void setBlockData(Block block) {
        if (this.type == 0) {
            // The false argument applies the data without triggering physics on neighbouring
            // blocks.
            block.setBlockData(blockData, false);
        } else if (this.type == 1) {
            // Both halves reuse the same BlockData object, so its half is switched between the two
            // writes.
            Bisected bisected = (Bisected) blockData;

            bisected.setHalf(Bisected.Half.BOTTOM);
            block.setBlockData(blockData,false);

            ((Door)bisected).setOpen(false);
            bisected.setHalf(Bisected.Half.TOP);
            block.getRelative(BlockFace.UP).setBlockData(blockData,false);
        }
    }
}
