// Stand-in for the Minecraft server (Paper API 1.20.x): a falling block. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;

/**
 * Nothing falls here: unlike Paper's falling block, this entity only stores its block data and
 * drop flag.
 */
public class StandInFallingBlock extends StandInEntity implements FallingBlock {
    private BlockData blockData;
    public boolean dropItem = true;

    public StandInFallingBlock(Location loc, BlockData blockData) {
        super(EntityType.FALLING_BLOCK, loc);
        this.blockData = blockData;
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData;
    }

    @Override
    public void setDropItem(boolean drop) {
        dropItem = drop;
    }
}
