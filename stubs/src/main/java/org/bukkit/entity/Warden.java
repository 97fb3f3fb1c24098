// Stand-in for the Minecraft server (Paper API 1.20.x): the Warden interface. Not Paper's code.
package org.bukkit.entity;

public interface Warden extends Monster {
    void setAnger(Entity entity, int anger);
}
