// Stand-in for the Minecraft server (Paper API 1.20.x): the AbstractVillager interface. Not Paper's code.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public interface AbstractVillager extends Creature, InventoryHolder {
}
