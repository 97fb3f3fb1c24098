// Stand-in for the Minecraft server (Paper API 1.20.x): the Item (dropped item entity) interface. Not Paper's code.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();

    void setItemStack(ItemStack stack);
}
