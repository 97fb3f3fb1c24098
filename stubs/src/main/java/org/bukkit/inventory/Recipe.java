// Stand-in for the Minecraft server (Paper API 1.20.x): a recipe. Not Paper's code.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
