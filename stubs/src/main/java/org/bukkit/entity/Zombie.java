// Stand-in for the Minecraft server (Paper API 1.20.x): the Zombie interface. Not Paper's code.
package org.bukkit.entity;

public interface Zombie extends Monster {
    void setBaby(boolean baby);

    void setCanBreakDoors(boolean canBreakDoors);
}
