// Stand-in for the Minecraft server (Paper API 1.20.x): a click on a slot of an inventory view. Not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

// rawSlot numbers the view's slots: the top inventory first, then the player's inventory below it
// (its 27 storage slots, then the hot bar; below a 5-slot CRAFTING top: armour 5-8, storage 9-35,
// hot bar 36-44, off hand 45). A negative rawSlot is a click outside the window.
public class InventoryClickEvent extends InventoryInteractEvent {
    private final SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final Inventory clickedInventory;
    private final int slot;

    public InventoryClickEvent(InventoryView view, SlotType type, int rawSlot, ClickType click) {
        super(view);
        this.slotType = type;
        this.rawSlot = rawSlot;
        this.click = click;
        Inventory top = view.getTopInventory();
        int topSize = top.getSize();
        if (rawSlot < 0) {
            clickedInventory = null;
            slot = rawSlot;
        } else if (rawSlot < topSize) {
            clickedInventory = top;
            slot = rawSlot;
        } else {
            clickedInventory = view.getPlayer().getInventory();
            slot = bottomSlot(top.getType() == InventoryType.CRAFTING && topSize == 5, rawSlot, topSize);
        }
    }

    private static int bottomSlot(boolean ownInventory, int rawSlot, int topSize) {
        if (ownInventory && rawSlot <= 8) {
            return 44 - rawSlot; // 5..8 -> helmet 39 .. boots 36
        }
        if (ownInventory && rawSlot == 45) {
            return 40;
        }
        int k = rawSlot - (ownInventory ? 9 : topSize);
        return k < 27 ? k + 9 : k - 27;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory == null ? null : clickedInventory.getItem(slot);
    }

    public ItemStack getCursor() {
        return new ItemStack(Material.AIR);
    }
}
