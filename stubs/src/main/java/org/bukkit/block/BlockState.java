// Stand-in for the Minecraft server (Paper API 1.20.x): the state of a block. Not Paper's code.
package org.bukkit.block;

import org.bukkit.World;

public interface BlockState {
    int getX();

    int getY();

    int getZ();

    World getWorld();
}
