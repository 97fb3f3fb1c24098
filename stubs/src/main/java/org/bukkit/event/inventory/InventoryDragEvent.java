// Stand-in for the Minecraft server (Paper API 1.20.x): dragging an item over slots of an inventory view. Not Paper's code.
package org.bukkit.event.inventory;

import java.util.Map;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryDragEvent extends InventoryInteractEvent {
    private final ItemStack newCursor;
    private final ItemStack oldCursor;
    private final boolean right;
    private final Map<Integer, ItemStack> slots;

    public InventoryDragEvent(InventoryView what, ItemStack newCursor, ItemStack oldCursor, boolean right,
            Map<Integer, ItemStack> slots) {
        super(what);
        this.newCursor = newCursor;
        this.oldCursor = oldCursor;
        this.right = right;
        this.slots = slots;
    }
}
