// Stand-in for the Minecraft server (Paper API 1.20.x): the IronGolem interface. Not Paper's code.
package org.bukkit.entity;

public interface IronGolem extends Creature {
}
