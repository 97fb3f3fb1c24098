// Stand-in for the Minecraft server (Paper API 1.20.x): the state of a block (a snapshot of its type and data). Not Paper's code.
package standin;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class StandInBlockState implements BlockState {
    protected final StandInBlock block;
    private final Material type;
    private final BlockData data;

    public StandInBlockState(StandInBlock block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getBlockData();
    }

    @Override
    public int getX() {
        return block.getX();
    }

    @Override
    public int getY() {
        return block.getY();
    }

    @Override
    public int getZ() {
        return block.getZ();
    }

    @Override
    public World getWorld() {
        return block.getWorld();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return type;
    }

    public BlockData getBlockData() {
        return data.clone();
    }
}
