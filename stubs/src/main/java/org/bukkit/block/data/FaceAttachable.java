// Stand-in for the Minecraft server (Paper API 1.20.x): block data attached to a floor, wall or ceiling. Not Paper's code.
package org.bukkit.block.data;

public interface FaceAttachable extends BlockData {
    AttachedFace getAttachedFace();

    void setAttachedFace(AttachedFace face);

    enum AttachedFace {
        FLOOR,
        WALL,
        CEILING
    }
}
