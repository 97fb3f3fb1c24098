/*
 * Defines a canned food item with two forms, a closed can and an opened one, each built once in
 * the constructor and cached. The constructor stores the instance in the item manager's canned
 * food map under its "_closed" key. It then registers a shaped recipe that turns a closed can plus
 * the can opener into an opened can. Eating the opened form is cancelled and replaced by custom
 * effects: a chance of stomach sickness, capped hunger and saturation gains, a water change, and
 * taking one matching item from a hand.
 */
package privomex.zombieracore.managers.item.bases.food;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class CannedFoodItemBase extends UsableItemBase {

	public String nameOpened, nameClosed;
	/**
	 * Custom model data values that tell the two forms apart; consumption looks for held stacks
	 * carrying nbtOpened.
	 */
	public Integer nbtOpened, nbtClosed;
	public Boolean drink;
	public Integer rotten_chance, hunger, water;
	public ItemStack itemClosed, itemOpened;
	/**
	 * Key under which this instance is stored in cannedFoodItems, and the base of the recipe key.
	 */
	public String dirNameClosed;
	public Float saturationLevel;

	public CannedFoodItemBase(String dirName, String nameOpened, String nameClosed, Integer nbtOpened,
			Integer nbtClosed, Boolean drink, Integer rotten, Integer hunger, Integer water, String rarity,
			Integer dropWeight, Float saturationLevel) {
		super(dirName, nbtOpened, true);

		this.dirName = dirName;
		this.nameOpened = nameOpened;
		this.nameClosed = nameClosed;
		this.nbtOpened = nbtOpened;
		this.nbtClosed = nbtClosed;
		this.dropWeight = dropWeight;

		this.drink = drink;
		this.rotten_chance = rotten;
		this.hunger = hunger;
		this.water = water;
		this.saturationLevel = saturationLevel;

		this.rarity = rarity;

		// createItem reads drink, both names, hunger, water, saturationLevel, rotten_chance and
		// rarity, so every one of those fields must be assigned before these two calls.
		this.itemClosed = this.createItem(false);
		this.itemOpened = this.createItem(true);

		// Must be set before the map insert and createRecipe, which both use it.
		this.dirNameClosed = dirName + "_closed";

		ZombiEraCore.getItemManager().cannedFoodItems.put(dirNameClosed, this);

		// Recipes for all of this
		this.createRecipe();
	}

	@Override
	public String getRarity() {
		return this.rarity;
	}

	@Override
	public Integer getDropWeight() {
		return this.dropWeight;
	}

	/*
	 * Create and add the recipe to ZombiEraCore.
	 */
	private void createRecipe() {
		try {
			// For example, dirName "beans" gives the key "beans_closedopenrecipe".
			NamespacedKey key = new NamespacedKey("zombieworld", this.dirNameClosed + "openrecipe");
			ShapedRecipe recipe = new ShapedRecipe(key, this.getItem(true));

			// One row with two slots, the closed can on the left and the can opener on the right,
			// yields the opened item.
			recipe.shape("ES");
			recipe.setIngredient('E', this.getItem(false));
			// Needs the "canopener" usable item to be registered first; if it is missing, get
			// returns null and the call below throws into the catch.
			recipe.setIngredient('S', ZombiEraCore.getItemManager().usableItems.get("canopener").getItem());

			ZombiEraCore.getRecipeManager().addRecipe(recipe);
			// Removes any recipe already held under this key before adding, so the new recipe
			// replaces it instead of clashing with it.
			Bukkit.removeRecipe(key);
			Bukkit.addRecipe(recipe);

			ZombiEraCore.debugInfo("Registered recipe for Canned Food Item: " + this.dirNameClosed);
		} catch (Exception e) {
			ZombiEraCore
					.debugInfo("Could not register recipe for Canned Food Item: " + this.dirNameClosed + ". Please restart server!");
		}
	}

	/*
	 * Return the opened or closed item.
	 */
	public ItemStack getItem(boolean opened) {
		// Returns the cached stacks themselves, so a caller that edits the result also edits the
		// cached item.
		ItemStack thisItem;
		if (opened) {
			thisItem = this.itemOpened;
		} else {
			thisItem = this.itemClosed;
		}
		return thisItem;

	}

	/*
	 * Return item so it can be deployed in-game.
	 */
	public ItemStack createItem(boolean opened) {
		ItemStack item;
		// The closed form always uses a banner pattern as its carrier. Only the opened form uses a
		// consumable material, honey bottle or apple, chosen by drink.
		if (opened) {
			if (this.drink) {
				item = new ItemStack(Material.HONEY_BOTTLE);
			} else {
				item = new ItemStack(Material.APPLE);
			}
		} else {
			item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
		}
		ItemMeta itemMeta = item.getItemMeta();
		String thisName;
		if (opened) {
			thisName = this.nameOpened;
		} else {
			thisName = this.nameClosed;
		}
		// Prefixes the name with the colour that the rarity manager returns for this rarity.
		itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), thisName));
		itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

		List<String> lore = ItemUtils.getItemLore();

		if (this.drink) {
			lore.add(ChatColor.BLUE + "Drinkable");
		} else {
			lore.add(ChatColor.BLUE + "Edible");
		}

		lore.add(ChatColor.WHITE + "Hunger: <" + this.hunger + ">");
		lore.add(ChatColor.WHITE + "Water: <" + this.water + ">");
		lore.add(ChatColor.WHITE + "Saturation: <" + this.saturationLevel + ">");

		// The lore says "Rotten" whenever there is any chance above zero, not only when sickness
		// is certain.
		if (this.rotten_chance > 0)
			lore.add(ChatColor.DARK_GREEN + "Rotten");

		itemMeta.setLore(lore);

		// This value is how playerItemUseByEvent recognises the opened stack in a hand.
		if (opened) {
			itemMeta.setCustomModelData(this.nbtOpened);
		} else {
			itemMeta.setCustomModelData(this.nbtClosed);
		}

		item.setItemMeta(itemMeta);

		return item;
	}

	/*
	 * Interacting with the item does nothing.
	 */
	@Override
	public void playerItemUseByEvent(PlayerInteractEvent event) {
	}

	/*
	 * What happens when eaten/drank.
	 */
	@Override
	public void playerItemUseByEvent(PlayerItemConsumeEvent event) {
		// Don't let them actually eat it like Minecraft
		event.setReplacement(null);
		// Cancelling stops vanilla from applying its own food values and using up the item; the
		// code below does both itself.
		event.setCancelled(true);

		Player player = event.getPlayer();
		if (this.rotten_chance > 0) {
			if (MiscUtils.generateChance(this.rotten_chance)) {
				ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setSickness(HealthStates.STOMACH_SICKNESS, true);
			}
		}

		if (this.hunger > 0) {
			int newFoodLevel = player.getFoodLevel() + this.hunger;
			// Food level is capped at 20; for example, 15 + 8 = 23 is set to 20.
			if (newFoodLevel >= 20) {
				player.setFoodLevel(20);
			} else {
				player.setFoodLevel(Math.max(newFoodLevel, 0));
			}
		}

		// Water is applied even when negative, while hunger and saturation only apply when
		// positive.
		if (this.water != 0) {
			ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).addWater(this.water);
		}

		if (this.saturationLevel > 0) {
			// For example, saturation 18 + 5 is capped at 20.
			player.setSaturation(Math.min(player.getSaturation() + this.saturationLevel, 20));
		}

		PlayerInventory playerInv = player.getInventory();
		ItemStack main = playerInv.getItemInMainHand();
		ItemStack off = playerInv.getItemInOffHand();

		// nbtOpened is unboxed here, so this is a numeric comparison. The main hand is checked
		// first, and only one stack loses an item even when both hands match.
		if (main.hasItemMeta() && main.getItemMeta().hasCustomModelData()
				&& main.getItemMeta().getCustomModelData() == this.nbtOpened) {
			if (main.getAmount() == 0)
				playerInv.setItemInMainHand(null);
			else {
				// The amount is lowered and the stack is written back so the inventory shows the
				// change.
				main.setAmount(main.getAmount() - 1);
				playerInv.setItemInMainHand(main);
			}
		} else if (off.hasItemMeta() && off.getItemMeta().hasCustomModelData()
				&& off.getItemMeta().getCustomModelData() == this.nbtOpened) {
			if (off.getAmount() == 0)
				playerInv.setItemInOffHand(null);
			else {
				off.setAmount(off.getAmount() - 1);
				playerInv.setItemInOffHand(off);
			}
		}
	}

	@Override
	public String getDirName() {
		return this.dirName;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Reports the closed model data, matching the no-argument getItem and createItem, which both
	 * default to the closed can.
	 */
	@Override
	public Integer getNBTTag() {
		return this.nbtClosed;
	}

	@Override
	public ItemStack getItem() {
		return getItem(false);
	}

	@Override
	public ItemStack createItem() {
		return createItem(false);
	}
}
