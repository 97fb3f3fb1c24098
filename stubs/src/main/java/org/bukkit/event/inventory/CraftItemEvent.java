// Stand-in for the Minecraft server (Paper API 1.20.x): taking the result of a crafting recipe. Not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.Recipe;

public class CraftItemEvent extends InventoryClickEvent {
    private final Recipe recipe;

    public CraftItemEvent(Recipe recipe, InventoryView what, SlotType type, int slot, ClickType click) {
        super(what, type, slot, click);
        this.recipe = recipe;
    }

    public Recipe getRecipe() {
        return recipe;
    }
}
