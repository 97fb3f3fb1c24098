// Stand-in for the Minecraft server (Paper API 1.20.x): the Damageable interface. Not Paper's code.
package org.bukkit.entity;

public interface Damageable extends Entity {
    double getHealth();

    void setHealth(double health);

    void setMaxHealth(double health);

    void damage(double amount);
}
