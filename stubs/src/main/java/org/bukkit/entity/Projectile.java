// Stand-in for the Minecraft server (Paper API 1.20.x): the Projectile interface. Not Paper's code.
package org.bukkit.entity;

public interface Projectile extends Entity {
}
