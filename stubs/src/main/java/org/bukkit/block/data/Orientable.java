// Stand-in for the Minecraft server (Paper API 1.20.x): block data along an axis. Not Paper's code.
package org.bukkit.block.data;

import org.bukkit.Axis;

public interface Orientable extends BlockData {
    Axis getAxis();

    void setAxis(Axis axis);
}
