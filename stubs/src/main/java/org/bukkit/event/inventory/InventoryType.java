// Stand-in for the Minecraft server (Paper API 1.20.x): kinds of inventories and of their slots. Not Paper's code.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST,
    PLAYER,
    CRAFTING,
    WORKBENCH;

    public enum SlotType {
        RESULT,
        CRAFTING,
        ARMOR,
        CONTAINER,
        QUICKBAR,
        OUTSIDE
    }
}
