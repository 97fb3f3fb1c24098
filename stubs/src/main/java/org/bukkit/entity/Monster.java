// Stand-in for the Minecraft server (Paper API 1.20.x): the Monster interface. Not Paper's code.
package org.bukkit.entity;

public interface Monster extends Creature {
}
