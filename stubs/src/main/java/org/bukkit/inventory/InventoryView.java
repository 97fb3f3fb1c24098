// Stand-in for the Minecraft server (Paper API 1.20.x): an open inventory window (top and bottom inventory). Not Paper's code.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public abstract class InventoryView {
    public abstract String getTitle();

    public abstract HumanEntity getPlayer();

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();
}
