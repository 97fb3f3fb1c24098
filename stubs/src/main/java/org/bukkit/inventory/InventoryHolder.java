// Stand-in for the Minecraft server (Paper API 1.20.x): something that owns an inventory. Not Paper's code.
package org.bukkit.inventory;

public interface InventoryHolder {
}
