// Stand-in for the Minecraft server (Paper API 1.20.x): the FallingBlock interface. Not Paper's code.
package org.bukkit.entity;

public interface FallingBlock extends Entity {
    void setDropItem(boolean drop);
}
