/*
 * Describes one custom crafting recipe whose ingredients and result are identified by custom model
 * data numbers, and decides whether a crafting inventory satisfies it. Ingredient ids come in
 * through addNbtId; isRecipe compares per-id counts of the recipe with per-id counts of stacks in
 * the inventory, and playerHasRecipe gates blueprint recipes on the player's known blueprints.
 */
package privomex.zombieracore.managers.recipes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public class CustomNBTRecipe
{
	/**
	 * One entry per required ingredient, so an id listed n times means n stacks carrying it are
	 * needed.
	 */
	private final List<Integer> items = new ArrayList<>();
	final Integer resultItemNbtId;
	final String recipeName;
	final Boolean blueprint;
	
	public CustomNBTRecipe(Integer resultItemNbtId, String recipeName, Boolean blueprint)
	{
		this.resultItemNbtId = resultItemNbtId;
		this.recipeName = recipeName;
		this.blueprint = blueprint;
	}
	
	public boolean playerHasRecipe(Player player)
	{
		// Non-blueprint recipes are open to everyone; blueprint ones need the player to know the
		// key "bp_" plus the recipe name.
		if (!blueprint) return true;
		
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		return ph != null && ph.doesKnowBlueprint("bp_" + recipeName);
	}

	public boolean isRecipe(Inventory inventory)
	{
		Map<Integer, Integer> recipeItemCounts = countItems(items);
		Map<Integer, Integer> inventoryItemCounts = new HashMap<>();

		// Each qualifying stack counts once whatever its amount, so two slots of id 7 give a count
		// of 2 even if each holds 64.
		for (ItemStack stack : inventory.getContents())
		{
			if (stack != null && stack.getType() != Material.AIR && stack.getItemMeta() != null && stack.getItemMeta().hasCustomModelData())
			{
				int nbtId = stack.getItemMeta().getCustomModelData();
				inventoryItemCounts.put(nbtId, inventoryItemCounts.getOrDefault(nbtId, 0) + 1);
			}
		}

		// An inventory with no custom-model-data items never matches, even for a recipe that lists
		// no ids.
		if (inventoryItemCounts.isEmpty())
		{
			return false;
		}

		for (Map.Entry<Integer, Integer> entry : recipeItemCounts.entrySet())
		{
			int id = entry.getKey();
			int requiredCount = entry.getValue();
			int availableCount = inventoryItemCounts.getOrDefault(id, 0);

			if (availableCount < requiredCount)
			{
				return false;
			}
		}

		return true;
	}

	public void addNbtId(Integer nbtId)
	{
		if (nbtId == null) return;
		items.add(nbtId);
	}

	public List<Integer> getItemIds()
	{
		return new ArrayList<>(items);
	}

	private Map<Integer, Integer> countItems(List<Integer> ids)
	{
		Map<Integer, Integer> counts = new HashMap<>();
		for (Integer id : ids)
		{
			if (id != null)
			{
				counts.put(id, counts.getOrDefault(id, 0) + 1);
			}
		}
		return counts;
	}
}
