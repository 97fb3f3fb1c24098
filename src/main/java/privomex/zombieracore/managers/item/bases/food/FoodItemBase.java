/*
 * Defines a plain food or drink item that is registered in the item manager's food map under its
 * give id and built lazily on the first getItem call. Non-stackable items carry a lore line
 * holding a random number, with "$" in place of the decimal point, and each getItem call rewrites
 * that line with a new random value. Eating it is cancelled and replaced by custom effects: a
 * chance of stomach sickness, capped hunger and saturation gains, a water change, and taking one
 * matching item from a hand.
 */
package privomex.zombieracore.managers.item.bases.food;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class FoodItemBase extends UsableItemBase {

	public Boolean drink;
	public Integer rotten_chance, hunger, water;
	public Boolean stackable;
	public Float saturationLevel;

	public FoodItemBase(String itemGiveId, String name, Integer id, Boolean drink,
			Integer rotten, Integer hunger, Integer water, String rarity, Boolean stackable, Integer dropWeight,
			Float saturationLevel) {
		super(name, id, rarity, dropWeight, itemGiveId);

		this.drink = drink;
		this.rotten_chance = rotten;
		this.hunger = hunger;
		this.water = water;
		this.stackable = stackable;
		this.saturationLevel = saturationLevel;

		ZombiEraCore.getItemManager().foodItems.put(itemGiveId, this);
	}

	@Override
	public ItemStack getItem() {
		// The stack is built only once and then reused; later calls only change its random lore
		// line.
		if (this.thisItem == null) {
			this.thisItem = this.createItem();
		}

		// Non-stackable items get a fresh random lore line so no two copies match
		ItemMeta meta = this.thisItem.getItemMeta();
		List<String> lore = meta.getLore();
		if (!this.stackable) {
			for (int i = 0; i < lore.size(); i++) {
				// The "$" finds the random marker line; for example, 0.4213 is written as
				// "§0$4213". Only the first matching line is replaced.
				if (lore.get(i).contains("$")) {
					lore.set(i, "§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
					meta.setLore(lore);
					// The meta is written back because getItemMeta hands out a copy, and edits to
					// it do not reach the stack until set again.
					this.thisItem.setItemMeta(meta);
					break;
				}
			}
		}

		return this.thisItem;
	}

	@Override
	public ItemStack createItem() {
		ItemStack item;
		if (this.drink) {
			item = new ItemStack(Material.HONEY_BOTTLE);
		} else {
			item = new ItemStack(Material.APPLE);
		}
		ItemMeta itemMeta = item.getItemMeta();
		itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), name));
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

		if (this.rotten_chance > 0)
			lore.add(ChatColor.DARK_GREEN + "Rotten");
		// The random marker is added last, after the rotten line.
		if (!this.stackable) {
			lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
		}

		itemMeta.setLore(lore);
		// Consumption finds the held stack by comparing this value with getNBTTag().
		itemMeta.setCustomModelData(this.id);

		item.setItemMeta(itemMeta);

		return item;
	}

	@Override
	public void playerItemUseByEvent(PlayerItemConsumeEvent event) {
		// Don't let them actually eat it like Minecraft
		event.setReplacement(null);
		// Cancelling stops vanilla from feeding the player and using up the item; the code below
		// does both itself.
		event.setCancelled(true);

		Player player = event.getPlayer();
		if (this.rotten_chance > 0) {
			if (MiscUtils.generateChance(this.rotten_chance)) {
				ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setSickness(HealthStates.STOMACH_SICKNESS, true);
			}
		}

		if (this.hunger > 0) {
			int newFoodLevel = player.getFoodLevel() + this.hunger;
			// Food level is capped at 20; for example, 18 + 6 = 24 is set to 20.
			if (newFoodLevel >= 20) {
				player.setFoodLevel(20);
			} else {
				player.setFoodLevel(Math.max(newFoodLevel, 0));
			}
		}

		// Water applies for any non-zero value, including negative ones.
		if (this.water != 0) {
			ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).addWater(this.water);
		}

		if (this.saturationLevel > 0) {
			// For example, saturation 17 + 4 is capped at 20.
			player.setSaturation(Math.min(player.getSaturation() + this.saturationLevel, 20));
		}

		PlayerInventory playerInv = player.getInventory();
		ItemStack main = playerInv.getItemInMainHand();
		ItemStack off = playerInv.getItemInOffHand();

		// The main hand is checked before the off hand, and only the first matching stack loses
		// one item.
		if (main.hasItemMeta() && main.getItemMeta().hasCustomModelData()
				&& main.getItemMeta().getCustomModelData() == this.getNBTTag()) {
			main.setAmount(main.getAmount() - 1);
			playerInv.setItemInMainHand(main);
		} else if (off.hasItemMeta() && off.getItemMeta().hasCustomModelData()
				&& off.getItemMeta().getCustomModelData() == this.getNBTTag()) {
			off.setAmount(off.getAmount() - 1);
			playerInv.setItemInOffHand(off);
		}
	}
}
