/*
 * Loads shaped crafting recipes from the recipes section of the plugin's config.yml and registers
 * them with the server. It keeps two lists: recipes to show in players' recipe books, and CUSTOM
 * recipes whose ingredients are also matched by custom model data. During craft preparation,
 * checkRecipe and isCustomRecipeWithoutItems find the CUSTOM entry by the matched shaped recipe's
 * key name and defer to CustomNBTRecipe for the ingredient and blueprint checks. clear empties
 * both lists, so calling it before loadRecipes keeps a reload from adding duplicates.
 */
package privomex.zombieracore.managers.recipes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;

import privomex.zombieracore.ZombiEraCore;

public class ZERecipeManager
{
	private final List<ShapedRecipe> shapedRecipeList = new ArrayList<>();
	private final List<CustomNBTRecipe> customNBTRecipesList = new ArrayList<>();
	
	public void clear()
	{
		shapedRecipeList.clear();
		customNBTRecipesList.clear();
	}
	
	public void addRecipe(ShapedRecipe recipe)
	{
		shapedRecipeList.add(recipe);
	}
	
	public void onPlayerJoinAddRecipes(Player player)
	{
		// Every discovered recipe is removed first, so the player's book ends up holding only
		// recipes loaded with book set to true.
		player.getDiscoveredRecipes().forEach(player::undiscoverRecipe);
		shapedRecipeList.forEach(recipe -> player.discoverRecipe(recipe.getKey()));
	}
	
	/**
	 * Returns the result item for the first CUSTOM recipe whose name equals the matched shaped
	 * recipe's key, whose ingredients are present and which the player may craft; null when none
	 * qualifies.
	 */
	public ItemStack checkRecipe(PrepareItemCraftEvent event)
	{
		CraftingInventory inventory = event.getInventory();
		Player player = (Player) event.getView().getPlayer();
		
		for (CustomNBTRecipe customRecipe : customNBTRecipesList)
		{
			if (inventory.getRecipe() instanceof ShapedRecipe shapedRecipe && shapedRecipe.getKey().getKey().equals(customRecipe.recipeName) && customRecipe.isRecipe(inventory) && customRecipe.playerHasRecipe(player))
			{
				return ZombiEraCore.getItemManager().getItemBase(customRecipe.resultItemNbtId).getItem();
			}
		}
		return null;
	}
	
	/**
	 * True when the matched shaped recipe is a CUSTOM one but the grid lacks its model-data
	 * ingredients; only the first recipe with that name is checked.
	 */
	public boolean isCustomRecipeWithoutItems(CraftingInventory inventory)
	{
		for (CustomNBTRecipe customRecipe : customNBTRecipesList)
		{
			if (inventory.getRecipe() instanceof ShapedRecipe shapedRecipe && shapedRecipe.getKey().getKey().equals(customRecipe.recipeName))
			{
				return !customRecipe.isRecipe(inventory);
			}
		}
		return false;
	}
	
	public void addCustomRecipe(List<ItemStack> itemStackList, ItemStack resultItemStack, String recipeName, boolean blueprint)
	{
		// A CUSTOM recipe built only from material ingredients yields an empty list, so no
		// model-data entry is stored and only the plain shaped recipe applies.
		if (itemStackList.isEmpty()) return;
		Integer resultItemNbtId = resultItemStack.getItemMeta().getCustomModelData();
		CustomNBTRecipe customRecipe = new CustomNBTRecipe(resultItemNbtId, recipeName, blueprint);
		for (ItemStack stack : itemStackList)
		{
			// Ingredients without custom model data add no id and so place no requirement.
			if (stack.getItemMeta() != null && stack.getItemMeta().hasCustomModelData())
			{
				customRecipe.addNbtId(stack.getItemMeta().getCustomModelData());
			}
		}
		customNBTRecipesList.add(customRecipe);
	}
	
	public void loadRecipes()
	{
		File configFile = new File(ZombiEraCore.instance.getDataFolder(), "config.yml");
		FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		ConfigurationSection recipesSection = config.getConfigurationSection("recipes");
		if (recipesSection == null)
		{
			ZombiEraCore.debugInfo("No recipes found in config.yml");
			return;
		}
		
		// Each recipe is handled inside its own try block, so one bad entry is logged and skipped
		// while the rest still load.
		for (String recipeName : recipesSection.getKeys(false))
		{
			try
			{
				ConfigurationSection recipeSection = recipesSection.getConfigurationSection(recipeName);
				if (recipeSection == null) continue;
				
				String resultItemKey = recipeSection.getString("resultItem");
				if (resultItemKey == null)
				{
					ZombiEraCore.debugInfo("Skipping recipe " + recipeName + ": no result item defined.");
					continue;
				}
				
				String row1 = recipeSection.getString("row1", "None");
				String row2 = recipeSection.getString("row2", "None");
				String row3 = recipeSection.getString("row3", "None");
				boolean addToBook = recipeSection.getBoolean("book", false);
				String typeStr = recipeSection.getString("type", "DEFAULT");
				
				// An unknown type name makes valueOf throw, which the outer catch logs before
				// skipping the recipe.
				RecipeTypes recipeType = RecipeTypes.valueOf(typeStr.toUpperCase(Locale.ROOT));
				NamespacedKey key = new NamespacedKey("zombieworld", recipeName);
				ItemStack resultItemStack = ZombiEraCore.getItemManager().getItemBase(resultItemKey).getItem();
				ShapedRecipe shapedRecipe = new ShapedRecipe(key, resultItemStack);
				
				// Rows set to None are left out of the shape, so a recipe with two rows becomes a
				// two-high pattern.
				List<String> validRows = new ArrayList<>();
				if (!row1.equalsIgnoreCase("None")) validRows.add(row1);
				if (!row2.equalsIgnoreCase("None")) validRows.add(row2);
				if (!row3.equalsIgnoreCase("None")) validRows.add(row3);
				
				if (validRows.isEmpty())
				{
					ZombiEraCore.debugInfo("Invalid recipe shape for: " + recipeName);
					continue;
				}
				
				shapedRecipe.shape(validRows.toArray(new String[0]));
				
				Map<Character, String> ingredientKeys = new HashMap<>();
				Map<Character, Integer> ingredientCount = new HashMap<>();
				
				// Symbols are counted across all rows: with row1 "AA " and row2 "B", A maps to 2
				// and B to 1, and each symbol's item key is read from the recipe entry under that
				// character.
				countIngredients(row1, ingredientKeys, ingredientCount, recipeSection, recipeName);
				countIngredients(row2, ingredientKeys, ingredientCount, recipeSection, recipeName);
				countIngredients(row3, ingredientKeys, ingredientCount, recipeSection, recipeName);
				
				List<ItemStack> customItemsForNBT = new ArrayList<>();
				
				for (Map.Entry<Character, String> entry : ingredientKeys.entrySet())
				{
					char symbol = entry.getKey();
					String value = entry.getValue();
					
					if (value == null || value.isBlank() || symbol == ' ') continue;
					
					try
					{
						if (value.startsWith("material."))
						{
							// A value such as material.iron_ingot becomes Material IRON_INGOT.
							String matName = value.split("\\.")[1].toUpperCase(Locale.ROOT);
							shapedRecipe.setIngredient(symbol, Material.valueOf(matName));
						}
						else
						{
							ItemStack item = ZombiEraCore.getItemManager().getItemBase(value).getItem();
							
							// For CUSTOM recipes the item is added once per grid occurrence, so A
							// above contributes two copies and the model-data check then needs two
							// such stacks.
							if (recipeType == RecipeTypes.CUSTOM)
							{
								int count = ingredientCount.getOrDefault(symbol, 1);
								for (int i = 0; i < count; i++)
								{
									customItemsForNBT.add(item);
								}
							}
							// The shaped recipe matches only on material, so model data is checked
							// separately through the CUSTOM entry.
							shapedRecipe.setIngredient(symbol, item.getType());
						}
					}
					catch (Exception e)
					{
						ZombiEraCore.debugInfo("Failed to set ingredient for symbol '" + symbol + "' in recipe " + recipeName + ": " + e.getMessage());
					}
				}
				
				boolean isBlueprint = false;
				if (recipeSection.isSet("blueprint"))
				{
					ConfigurationSection bpSection = recipeSection.getConfigurationSection("blueprint");
					if (bpSection != null && bpSection.getBoolean("create", false))
					{
						isBlueprint = true;
						String bpName = bpSection.getString("name", "Unnamed Blueprint");
						ZombiEraCore.getItemManager().addBlueprint(recipeName, bpName, row1, row2, row3, ingredientKeys);
						ZombiEraCore.debugInfo("Blueprint registered: bp_" + recipeName);
					}
				}
				
				if (addToBook)
				{
					addRecipe(shapedRecipe);
				}
				
				// Any recipe already registered under this key is removed first so that loading
				// again does not collide with it.
				Bukkit.removeRecipe(shapedRecipe.getKey());
				Bukkit.addRecipe(shapedRecipe);
				
				if (recipeType == RecipeTypes.CUSTOM)
				{
					addCustomRecipe(customItemsForNBT, resultItemStack, recipeName, isBlueprint);
				}
				
				ZombiEraCore.debugInfo("Loaded recipe: " + recipeName);
			}
			catch (Exception ex)
			{
				ZombiEraCore.debugInfo("Error loading recipe '" + recipeName + "': " + ex.getMessage());
			}
		}
	}
	
	private void countIngredients(String row, Map<Character, String> ingredientKeys, Map<Character, Integer> ingredientCount, ConfigurationSection recipeSection, String recipeName)
	{
		if (row == null || row.equalsIgnoreCase("None")) return;
		
		for (char c : row.toCharArray())
		{
			if (c == ' ') continue;
			if (!ingredientKeys.containsKey(c))
			{
				ingredientKeys.put(c, recipeSection.getString(String.valueOf(c)));
			}
			ingredientCount.put(c, ingredientCount.getOrDefault(c, 0) + 1);
		}
	}
}
