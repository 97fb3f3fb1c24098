/*
 * Sets the crafting result from the plugin's recipe manager each time a crafting grid is prepared.
 * If checkRecipe finds no result but the manager reports the grid as a custom recipe without
 * items, the result slot is cleared so no vanilla result is shown.
 */
package privomex.zombieracore.handlers;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.recipes.ZERecipeManager;

public class RecipeHandler implements Listener
{
  ZERecipeManager recipeManager;

  public RecipeHandler(ZombiEraCore plugin) {
    Bukkit.getPluginManager().registerEvents(this, plugin);
    // Fetched once here, so the recipe manager must already exist when this handler is
    // constructed.
    this.recipeManager = ZombiEraCore.getRecipeManager();
  }

  @EventHandler
  public void onPrepareCraftEvent(PrepareItemCraftEvent event)
  {
    // A null result means no custom recipe produced an item, and the grid is then left as is
    // unless the check below clears it.
    ItemStack resultItem = this.recipeManager.checkRecipe(event);
    ZombiEraCore.debugInfo("1");
    if (resultItem != null) {
    	ZombiEraCore.debugInfo("2");
      event.getInventory().setResult(resultItem);
    } else if (this.recipeManager.isCustomRecipeWithoutItems(event.getInventory())) {
      event.getInventory().setResult(null);
    }
  }
}
