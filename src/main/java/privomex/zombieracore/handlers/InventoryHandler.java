/*
 * Keeps the plugin's custom items, loot containers, backpacks and equipment screen in step with
 * Bukkit inventory events. When a chest-type inventory closes, a block chest resets its loot
 * crate's timer. A holderless chest inventory is instead routed by its title's first character and
 * numeric id to prop loot handling or to backpack saving. Opening any inventory notifies a usable
 * main-hand item and stops the player's item use. Clicks pass through an ordered chain in
 * onInventoryClick, where a handler that claims the click returns early and skips the rest, while
 * held-item changes are checked one tick later. Items map to their definitions through custom
 * model data.
 */
package privomex.zombieracore.handlers;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.ItemElectricalBase;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.loot.LootCrate;
import privomex.zombieracore.managers.player.states.ActionStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.ItemUtils;

public class InventoryHandler implements Listener
{
	/**
	 * Player-inventory slot index that is locked: handleEquipmentSlotClick cancels every click on
	 * it.
	 */
	private static final int EQUIPMENT_SLOT = 8;
	/**
	 * One tick is enough for scheduled work to see the inventory after the server has applied the
	 * click.
	 */
	private static final int TASK_DELAY_TICKS = 1;
	/**
	 * A holderless inventory title is this character followed by the id, for example "p12" for
	 * prop 12.
	 */
	private static final char PROP_INVENTORY_PREFIX = 'p';
	private static final char BACKPACK_INVENTORY_PREFIX = 'b';
	private static final String BACKPACK_RETURN_MESSAGE = "Backpack items have been returned from the backpack! (You can't store backpack inside a backpack)";
	private static final String NO_FREE_SLOT_MESSAGE = "No free slot in inventory, unable to un-equip backpack!";
	/**
	 * Matched with contains, so any title holding this text counts, not only an exact match.
	 */
	private static final String NPC_INVENTORY_IDENTIFIER = "NPC";
	private static final String BLUEPRINTS_INVENTORY_IDENTIFIER = "Blueprints";
	/**
	 * PlayerHealth data key whose Integer value is written as capacity onto a clicked
	 * battery-needing electrical item.
	 */
	private static final String DATA_KEY_COUNTER = "counter";
	/**
	 * PlayerHealth data key for a pending bullet count that takes priority over the count stored
	 * on the gun item.
	 */
	private static final String DATA_KEY_GUN_CAPACITY = "g_cap";
	
	/**
	 * Constructor to register the InventoryHandler as an event listener
	 * @param plugin - the main class (ZombiEraCore) that is instantiating this handler
	 */
	public InventoryHandler(ZombiEraCore plugin) {
		// Registration happens here, so constructing the handler is enough for it to start
		// receiving events.
		Bukkit.getPluginManager().registerEvents(this,plugin);
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		// Only CHEST-type inventories reach the close logic, so prop and backpack inventories must
		// be created with that type.
		if(event.getInventory().getType() == InventoryType.CHEST) {
			handleChestInventoryClose(event);
		}
	}
	
	@EventHandler
	public void onInventoryOpenEvent(InventoryOpenEvent event) {
		Player player = (Player) event.getPlayer();
		handleMainHandItemOnInventoryOpen(player);
		stopPlayerItemUsage(player);
	}
	
	@EventHandler
	public void onInventoryDragEvent(InventoryDragEvent event) {
		// Cancels drags only when the view carries the equipment title and the event's inventory
		// is the top inventory.
		if (isEquipmentInventory(event) && isTopInventory(event)) {
			event.setCancelled(true);
		}
	}
	
	private void handleChestInventoryClose(InventoryCloseEvent event) {
		InventoryHolder holder = event.getInventory().getHolder();
		
		// A block chest holder means a world container that may be a loot crate. A null holder
		// means a plugin-built inventory that can only be identified by its title.
		if(holder instanceof Chest chest) {
			handleLootCrateClose(chest);
		} else if(holder == null) {
			handleCustomInventoryClose(event);
		}
	}
	
	private void handleLootCrateClose(Chest chest) {
		// Crates are keyed by the loot manager's position string. A chest that isn't registered
		// gives null and is ignored.
		String position = ZombiEraCore.getLootManager().getPos(chest.getWorld(), chest.getX(), chest.getY(), chest.getZ());
		LootCrate crate = ZombiEraCore.getLootManager().lootCrates.get(position);
		if(crate != null) {
			crate.resetTimer();
		}
	}
	
	private void handleCustomInventoryClose(InventoryCloseEvent event) {
		String title = event.getView().getTitle();
		// Guards charAt below, which would throw on an empty title.
		if(title.isEmpty()) return;
		
		char typePrefix = title.charAt(0);
		// Any title that isn't the prefix plus digits yields null, so unrelated custom chest
		// inventories are ignored.
		Integer inventoryId = parseInventoryId(title, typePrefix);
		if(inventoryId == null) return;
		
		if(typePrefix == PROP_INVENTORY_PREFIX) {
			handlePropInventoryClose(event, inventoryId);
		} else if(typePrefix == BACKPACK_INVENTORY_PREFIX) {
			handleBackpackInventoryClose(event, inventoryId);
		}
	}
	
	private Integer parseInventoryId(String title, char typePrefix) {
		try {
			// replace strips every occurrence of the prefix, not just the first: "p12" becomes
			// "12" and parses to 12, while "b7x" becomes "7x" and returns null.
			String idString = title.replace(String.valueOf(typePrefix), "");
			return Integer.parseInt(idString);
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	private void handlePropInventoryClose(InventoryCloseEvent event, Integer inventoryId) {
		PropData propData = getPropData(inventoryId);
		if(propData != null && propData.isLootAble()) {
			// The loot data handles the close first and only then has its timer reset.
			propData.getLootAblePropData().closeInventoryEvent(event);
			propData.getLootAblePropData().resetTimer();
		}
	}
	
	private void handleBackpackInventoryClose(InventoryCloseEvent event, Integer backpackId) {
		Player player = (Player) event.getPlayer();
		// Returns true when items were handed back to the player, which triggers the message. The
		// save below runs either way, after any items have been returned.
		boolean itemsReturned = ZombiEraCore.getBackpackManager().giveBackpackItemsBack(player, backpackId);
		if(itemsReturned) {
			ZombiEraCore.playerInfo(player, BACKPACK_RETURN_MESSAGE);
		}
		ZombiEraCore.getBackpackManager().saveBackpackToFile(backpackId, player);
	}
	
	/**
	 * Saved props are checked first, then unsaved ones. The result is null when neither map has
	 * the id.
	 */
	private PropData getPropData(Integer propId) {
		PropData propData = ZombiEraCore.getPropManager().propDataMap.get(propId);
		if(propData == null) {
			propData = ZombiEraCore.getPropManager().propDataMapNotSaved.get(propId);
		}
		return propData;
	}
	
	private void handleMainHandItemOnInventoryOpen(Player player) {
		ItemStack mainHandItem = player.getInventory().getItemInMainHand();
		// Items without custom model data are skipped; the model data value is the id passed to
		// the item manager.
		if(hasCustomModelData(mainHandItem)) {
			int itemId = mainHandItem.getItemMeta().getCustomModelData();
			ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
			if(itemBase instanceof UsableItemBase usableItemBase) {
				usableItemBase.playerOpenInventoryEvent(player, mainHandItem);
			}
		}
	}
	
	private void stopPlayerItemUsage(Player player) {
		PlayerHealth playerHealth = getPlayerHealth(player);
		// The result is used without a null check, so every player who opens an inventory is
		// expected to have a health record.
		playerHealth.stopUsingItem();
	}
	
	private boolean isEquipmentInventory(InventoryDragEvent event) {
		return event.getView().getTitle().equals(ZEEquipmentsManager.EquipmentTitle);
	}
	
	private boolean isTopInventory(InventoryDragEvent event) {
		return event.getView().getTopInventory() == event.getInventory();
	}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();	
		// The prop forwarding and the delayed held-item check run on every click, including clicks
		// that later steps cancel.
		handlePropInventoryClick(event);
		scheduleItemHeldEventProcessing(event, player);
		if(player != null) {
			// Each of these returns true once it has consumed the click, which ends the chain for
			// that click.
			if(handleArmorSlotClick(event, player)) return;
			if(handleZoomedPlayerClick(event, player)) return;
			handleElectricalItemClick(event, player);
		}
		// The locked-slot check, gun unloading and title-based handling run only when no earlier
		// step returned.
		if(handleEquipmentSlotClick(event)) return;
		handleRightClickGunAction(event, player);
		handleSpecialInventoryClicks(event, player);
	}
	
	private void handlePropInventoryClick(InventoryClickEvent event) {
		InventoryHolder holder = event.getInventory().getHolder();
		// Prop inventories are plugin-built and have no holder, so any click in a held inventory
		// is skipped.
		if(holder != null) return;
		
		String title = event.getView().getTitle();
		if(title.isEmpty()) return;
		
		char typePrefix = title.charAt(0);
		if(typePrefix != PROP_INVENTORY_PREFIX) return;
		
		Integer propId = parseInventoryId(title, typePrefix);
		if(propId == null) return;
		
		PropData propData = getPropData(propId);
		if(propData != null && propData.isLootAble()) {
			propData.getLootAblePropData().clickInventory(event);
		}
	}
	
	private void scheduleItemHeldEventProcessing(InventoryClickEvent event, Player player) {
		// Captured before the click is applied, so it can be compared with the main hand one tick
		// later.
		ItemStack itemBeforeClick = player.getInventory().getItemInMainHand();
		
		new BukkitRunnable() {
			@Override
			public void run() {
				processItemHeldChanges(event, player, itemBeforeClick);
			}
		}.runTaskLater(ZombiEraCore.instance, TASK_DELAY_TICKS);
	}
	
	private void processItemHeldChanges(InventoryClickEvent event, Player player, ItemStack itemBeforeClick) {
		ItemStack itemAfterClick = player.getInventory().getItemInMainHand();
		// The cursor item is reported as not held, apart from any change to the main hand.
		ItemStack draggedItem = event.getCursor();
		
		handleDraggedItemEvent(player, draggedItem);
		handleMainHandItemChanges(player, itemBeforeClick, itemAfterClick);
	}
	
	private void handleDraggedItemEvent(Player player, ItemStack draggedItem) {
		if(hasCustomModelData(draggedItem)) {
			int itemId = draggedItem.getItemMeta().getCustomModelData();
			ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
			if(itemBase instanceof UsableItemBase usableItemBase) {
				usableItemBase.playerItemHeldEvent(player, false, draggedItem);
			}
		}
	}
	
	private void handleMainHandItemChanges(Player player, ItemStack itemBefore, ItemStack itemAfter) {
		// An unchanged main hand fires no held events.
		if(itemBefore.equals(itemAfter)) return;
		
		// The three branches cover empty-to-item, item-to-empty and a swap. In a swap, the old
		// item's held=false is sent before the new item's held=true.
		if(isAir(itemBefore)) {
			handleItemAppeared(player, itemAfter);
			handleItemDisappeared(player, itemBefore);
		} else if(isAir(itemAfter)) {
			handleItemDisappeared(player, itemBefore);
		} else {
			handleItemDisappeared(player, itemBefore);
			handleItemAppeared(player, itemAfter);
		}
	}
	
	private void handleItemAppeared(Player player, ItemStack item) {
		if(hasCustomModelData(item)) {
			int itemId = item.getItemMeta().getCustomModelData();
			ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
			if(itemBase instanceof UsableItemBase usableItemBase) {
				usableItemBase.playerItemHeldEvent(player, true, item);
			}
		}
	}
	
	private void handleItemDisappeared(Player player, ItemStack item) {
		if(hasCustomModelData(item)) {
			int itemId = item.getItemMeta().getCustomModelData();
			ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
			if(itemBase instanceof UsableItemBase usableItemBase) {
				usableItemBase.playerItemHeldEvent(player, false, item);
			}
		}
	}
	
	private boolean handleArmorSlotClick(InventoryClickEvent event, Player player) {
		// Returns true for any armor-slot click, even on an empty slot, which ends the click
		// chain.
		if(event.getSlotType() != InventoryType.SlotType.ARMOR) return false;
		
		ItemStack armorItem = player.getInventory().getItem(event.getSlot());
		if(armorItem != null) {
			// The armor is moved by code and the click is cancelled, so the default slot behaviour
			// doesn't also run.
			moveArmorToInventory(player, event.getSlot(), armorItem);
			scheduleEquipmentUpdate(player);
			event.setCancelled(true);
		}
		
		return true;
	}
	
	private void moveArmorToInventory(Player player, int slot, ItemStack armorItem) {
		// addItem returns the stacks that didn't fit. The armor slot is cleared only when that map
		// is empty, so with a full inventory the armor stays in place.
		if(player.getInventory().addItem(armorItem).isEmpty()) {
			player.getInventory().setItem(slot, null);
		}
	}
	
	private void scheduleEquipmentUpdate(Player player) {
		// Only players with a tracked equipment inventory get a refresh. It is delayed a tick so
		// setItems sees the changed inventory.
		ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
		if(equipmentInventory != null) {
			new BukkitRunnable() {
				@Override
				public void run() {
					equipmentInventory.setItems();
				}
			}.runTaskLater(ZombiEraCore.instance, TASK_DELAY_TICKS);
		}
	}
	
	private boolean handleZoomedPlayerClick(InventoryClickEvent event, Player player) {
		// While a player is zoomed, every inventory click is cancelled and processing stops.
		if(ZombiEraCore.ZEPlayerManagers.getGunsManager().getZoomedPlayer(player) != null) {
			event.setCancelled(true);
			return true;
		}
		return false;
	}
	
	private void handleElectricalItemClick(InventoryClickEvent event, Player player) {
		PlayerHealth playerHealth = getPlayerHealth(player);
		// Acts only when the player's last action was using an electric item.
		if(!playerHealth.getLastActionState().equals(ActionStates.USED_ELECTRIC_ITEM)) return;
		
		ItemStack clickedItem = event.getCurrentItem();
		if(!hasCustomModelData(clickedItem)) return;
		
		int itemId = clickedItem.getItemMeta().getCustomModelData();
		ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
		if(itemBase instanceof ItemElectricalBase electricalItem && electricalItem.doesNeedBattery()) {
			// The stored counter is copied onto the clicked item as its capacity, but only for
			// items whose definition needs a battery.
			Integer capacity = (Integer) playerHealth.getDataStorage().getData(DATA_KEY_COUNTER);
			ItemUtils.setCapacity(clickedItem, capacity);
		}
	}
	
	private boolean handleEquipmentSlotClick(InventoryClickEvent event) {
		// Only slot 8 of a player-type inventory is locked; the same index in other inventories
		// passes through.
		if(event.getSlot() == EQUIPMENT_SLOT && event.getClickedInventory().getType() == InventoryType.PLAYER) {
			event.setCancelled(true);
			return true;
		}
		return false;
	}
	
	private void handleRightClickGunAction(InventoryClickEvent event, Player player) {
		// Only a plain right click matches; other click types such as shift-right-click are
		// ignored.
		if(event.getClick() != ClickType.RIGHT) return;
		
		ItemStack clickedItem = event.getCurrentItem();
		if(!hasCustomModelData(clickedItem)) return;
		
		int itemId = clickedItem.getItemMeta().getCustomModelData();
		ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
		if(itemBase instanceof ArmedGunItemBase gunItem) {
			handleGunUnloading(event, player, clickedItem, gunItem);
		}
	}
	
	private void handleGunUnloading(InventoryClickEvent event, Player player,
									ItemStack gunItem, ArmedGunItemBase gunItemBase) {
		// The click on an armed gun is cancelled even when it holds no bullets.
		event.setCancelled(true);
		PlayerHealth playerHealth = getPlayerHealth(player);
		Integer bullets = getBulletCount(playerHealth, gunItem);
		if(bullets > 0) {
			giveAmmoToPlayer(player, gunItemBase, bullets);
			resetGunAmmo(playerHealth, gunItem);
		}
	}
	
	private Integer getBulletCount(PlayerHealth playerHealth, ItemStack gunItem) {
		Integer tempBullets = (Integer) playerHealth.getDataStorage().getData(DATA_KEY_GUN_CAPACITY);
		// A pending count in storage wins. For example, with g_cap at 7 and the item holding 30, 7
		// bullets are returned.
		return (tempBullets != null) ? tempBullets : ItemUtils.getCapacity(gunItem);
	}
	
	private void giveAmmoToPlayer(Player player, ArmedGunItemBase gunItemBase, Integer bullets) {
		// Cloned so that setAmount doesn't change the template stack in ammoTypesItems.
		ItemStack ammoItem = ZombiEraCore.getItemManager().ammoTypesItems.get(gunItemBase.ammoType).getItem().clone();
		ammoItem.setAmount(bullets);
		// Stacks that don't fit in the inventory are dropped at the player's location, so no ammo
		// is lost.
		player.getInventory().addItem(ammoItem).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
	}
	
	private void resetGunAmmo(PlayerHealth playerHealth, ItemStack gunItem) {
		// The stored count is zeroed only if it exists; the capacity on the gun item is always
		// zeroed.
		Integer tempBullets = (Integer) playerHealth.getDataStorage().getData(DATA_KEY_GUN_CAPACITY);
		if(tempBullets != null) {
			playerHealth.getDataStorage().setData(DATA_KEY_GUN_CAPACITY, 0);
		}
		ItemUtils.setCapacity(gunItem, 0);
	}
	
	private void handleSpecialInventoryClicks(InventoryClickEvent event, Player player) {
		String inventoryTitle = event.getView().getTitle();
		
		// NPC and equipment screens only react to clicks in their top inventory, so clicks in the
		// player's own inventory pass. Blueprints screens cancel every click.
		if(inventoryTitle.contains(NPC_INVENTORY_IDENTIFIER) && isTopInventoryClick(event)) {
			ZombiEraCore.getNPCManager().onClickInventory(event, inventoryTitle);
		} else if(inventoryTitle.contains(BLUEPRINTS_INVENTORY_IDENTIFIER)) {
			event.setCancelled(true);
		} else if(inventoryTitle.equals(ZEEquipmentsManager.EquipmentTitle) && isTopInventoryClick(event)) {
			handleEquipmentInventoryClick(event, player);
		}
	}
	
	private boolean isTopInventoryClick(InventoryClickEvent event) {
		// Also requires a Player clicker, besides the clicked inventory being the view's top one.
		return event.getView().getTopInventory() == event.getClickedInventory() && event.getWhoClicked() instanceof Player;
	}
	
	private void handleEquipmentInventoryClick(InventoryClickEvent event, Player player) {
		// Every top-inventory click on the equipment screen is cancelled, and any action is
		// carried out in code.
		event.setCancelled(true);
		
		ItemStack clickedItem = event.getCurrentItem();
		if(!hasItemMeta(clickedItem)) return;
		
		String displayName = clickedItem.getItemMeta().getDisplayName();
		// The show-equipment button is recognised by a display name equal to that of the default
		// "showEquipment" item.
		if(isShowEquipmentItem(displayName)) {
			executeShowEquipmentCommand(player);
		} else if(hasCustomModelData(clickedItem)) {
			handleEquipmentItemClick(event, player, clickedItem);
		}
	}
	
	private boolean isShowEquipmentItem(String displayName) {
		ItemStack showEquipmentItem = ZEEquipmentsManager.defaultItems.get("showEquipment");
		return displayName.equals(showEquipmentItem.getItemMeta().getDisplayName());
	}
	
	private void executeShowEquipmentCommand(Player player) {
		player.performCommand("zshowequipment");
		// The inventory is closed after the command runs.
		player.closeInventory();
	}
	
	private void handleEquipmentItemClick(InventoryClickEvent event, Player player, ItemStack clickedItem) {
		int itemId = clickedItem.getItemMeta().getCustomModelData();
		ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);
		// Only equitable items of type BACKPACK react; other equipment items do nothing on click.
		if(itemBase instanceof EquitableItemBase equitableItem && equitableItem.type.equals(EquitableTypes.BACKPACK)) {
			handleBackpackClick(event, player, clickedItem);
		}
	}
	
	private void handleBackpackClick(InventoryClickEvent event, Player player, ItemStack backpackItem) {
		event.setCancelled(true);
		// Right click opens the backpack and left click unequips it. Other click types are only
		// cancelled.
		if(event.getClick().isRightClick()) {
			openBackpack(player, backpackItem);
		} else if(event.getClick().isLeftClick()) {
			unequipBackpack(event, player, backpackItem);
		}
	}
	
	private void openBackpack(Player player, ItemStack backpackItem) {
		int backpackId = ZombiEraCore.getBackpackManager().getID(backpackItem);
		ZombiEraCore.getBackpackManager().openBackPack(player, backpackId);
	}
	
	private void unequipBackpack(InventoryClickEvent event, Player player, ItemStack backpackItem) {
		// firstEmpty returns -1 when no slot is free. Checking before addItem means the backpack
		// isn't removed from the equipment slot without a place to go.
		if(player.getInventory().firstEmpty() == -1) {
			ZombiEraCore.playerInfo(player, NO_FREE_SLOT_MESSAGE);
			return;
		}
		
		player.getInventory().addItem(backpackItem);
		// The equipment slot is filled with the free-backpack placeholder item.
		event.getInventory().setItem(event.getSlot(), ZEEquipmentsManager.freeItemBackpack);
		scheduleEquipmentUpdate(player);
	}
	
	private boolean hasCustomModelData(ItemStack item) {
		// Short-circuit order keeps getItemMeta from being called on null or on items without
		// meta.
		return item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData();
	}
	
	private boolean hasItemMeta(ItemStack item) {
		return item != null && item.hasItemMeta();
	}
	
	private boolean isAir(ItemStack item) {
		// No null check; callers pass main-hand stacks.
		return item.getType() == Material.AIR;
	}
	
	private PlayerHealth getPlayerHealth(Player player) {
		return ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
	}
}
