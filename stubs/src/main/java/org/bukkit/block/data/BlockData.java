// Stand-in for the Minecraft server (Paper API 1.20.x): the data of a block. Not Paper's code.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();
}
