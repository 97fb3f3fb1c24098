// Stand-in for the Minecraft server (Paper API 1.20.x): block data with a level. Not Paper's code.
package org.bukkit.block.data;

public interface Levelled extends BlockData {
    void setLevel(int level);
}
