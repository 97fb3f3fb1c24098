// Stand-in for the Minecraft server (Paper API 1.20.x): block data that opens and closes. Not Paper's code.
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();

    void setOpen(boolean open);
}
