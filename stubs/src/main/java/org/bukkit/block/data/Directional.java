// Stand-in for the Minecraft server (Paper API 1.20.x): block data facing one way. Not Paper's code.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {
    BlockFace getFacing();

    void setFacing(BlockFace facing);
}
