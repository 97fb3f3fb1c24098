// Stand-in for the Minecraft server (Paper API 1.20.x): the LightningStrike interface. Not Paper's code.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
