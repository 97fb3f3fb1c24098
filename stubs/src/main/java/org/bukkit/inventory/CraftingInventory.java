// Stand-in for the Minecraft server (Paper API 1.20.x): the CraftingInventory interface. Not Paper's code.
package org.bukkit.inventory;

public interface CraftingInventory extends Inventory {
    void setResult(ItemStack result);

    Recipe getRecipe();
}
