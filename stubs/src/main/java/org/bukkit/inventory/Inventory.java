// Stand-in for the Minecraft server (Paper API 1.20.x): the Inventory interface. Not Paper's code.
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    int getSize();

    InventoryType getType();

    InventoryHolder getHolder();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    int firstEmpty();

    boolean isEmpty();

    ItemStack[] getContents();

    void setContents(ItemStack[] items);

    void clear();
}
