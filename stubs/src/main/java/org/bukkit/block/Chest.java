// Stand-in for the Minecraft server (Paper API 1.20.x): a chest's block state. Not Paper's code.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder {
    Inventory getBlockInventory();
}
