// Stand-in for the Minecraft server (Paper API 1.20.x): the crafting grid changing, before the result is shown. Not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class PrepareItemCraftEvent extends InventoryEvent {
    private final CraftingInventory matrix;
    private final boolean repair;

    public PrepareItemCraftEvent(CraftingInventory what, InventoryView view, boolean isRepair) {
        super(view);
        this.matrix = what;
        this.repair = isRepair;
    }

    @Override
    public CraftingInventory getInventory() {
        return matrix;
    }
}
