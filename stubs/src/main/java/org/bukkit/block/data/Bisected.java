// Stand-in for the Minecraft server (Paper API 1.20.x): block data with an upper and lower half. Not Paper's code.
package org.bukkit.block.data;

public interface Bisected extends BlockData {
    void setHalf(Half half);

    enum Half {
        TOP,
        BOTTOM
    }
}
