// Stand-in for the Minecraft server (Paper API 1.20.x): block data connected to several faces. Not Paper's code.
package org.bukkit.block.data;

import java.util.Set;

import org.bukkit.block.BlockFace;

public interface MultipleFacing extends BlockData {
    Set<BlockFace> getFaces();

    void setFace(BlockFace face, boolean has);
}
