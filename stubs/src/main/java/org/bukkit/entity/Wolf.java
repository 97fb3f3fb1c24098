// Stand-in for the Minecraft server (Paper API 1.20.x): the Wolf interface. Not Paper's code.
package org.bukkit.entity;

public interface Wolf extends Creature {
    void setAngry(boolean angry);
}
