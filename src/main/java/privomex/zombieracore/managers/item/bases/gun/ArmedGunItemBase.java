/*
 * Defines a configurable firearm item. The constructor stores the stats, picks a shoot handler for
 * the ammo type and registers the gun under its normal, zoom and sprint model-data ids. While a
 * gun is held, its bullet count and durability live in the player's data storage under "g_cap" and
 * "g_dur". The equip timer, shooting and reloading read and update that cache, and it is written
 * back to the item stack when the gun is swapped out or the inventory opens. The guns manager's
 * fireLocked set blocks firing during equipping and between shots, and the player health
 * using-item flag keeps a reload exclusive.
 */
package privomex.zombieracore.managers.item.bases.gun;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.BulletShootHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.handlers.FlameThrowerShootHandler;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.builtIn.ammo.AmmoItem;
import privomex.zombieracore.managers.item.stats.BonusStats;
import privomex.zombieracore.managers.item.stats.ZEBonusStats;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ArmedGunItemBase extends UsableItemBase {
	/**
	 * Chosen once from the item manager by ammoType; every shot and every left click is delegated
	 * to it.
	 */
	private final BulletShootHandler shootHandler;
	
    public Integer maxDurability;

    public Double damage;

    /**
     * Ticks the player stays in fireLocked after each shot, which sets the fire rate.
     */
    public Integer shootDelayTicks;

    public Double bulletVelocity;

    public Integer nbtZoomId;

    /**
     * recoilX is subtracted from pitch on each shot and recoilY moves yaw, in setLook.
     */
    public Double recoilX;
    public Double recoilY;

    public Integer dropWeight;

    public AmmoTypes ammoType;

    public Integer maxAmmo;

    public String dirName;

    /**
     * Number of one-tick timer runs a reload takes before ammo is moved into the magazine.
     */
    public Integer reloadInTicks;

	public String fireSound;

	public String reloadSound;
	
	public Double maxRangeDamage;

	public Double headMultiplier;
	public Double bodyMultiplier;
	public Double legMultiplier;
	public Integer scopeNbtId;
	public Integer sprintNbtId;
	public Integer zoomMultiplier;
	
	public ItemStack scopeItem;

	/**
	 * Percent movement change; a nonzero value adds a speed attribute modifier of walkSlowness/100
	 * and a lore line.
	 */
	public Double walkSlowness;

	/**
	 * Ticks the equip timer counts before firing is unlocked.
	 */
	public Integer equipTicks;
	
	public BonusStats bonusStats;

    public ArmedGunItemBase(String dirName, String name, Integer id, Integer zoomId,
                            Integer durability, Double damage,
                            Integer shootDelayTicks, String rarity, Double bulletVelocity,
                            Double recoilX,Double recoilY, Integer dropWeight,
                            Integer maxAmmo, AmmoTypes ammoType, Integer reloadInTicks,
                            String fireSound, String reloadSound, Double maxRangeDamage,
                            Double headMultiplier, Double bodyMultiplier, Double legMultiplier,
                            Integer scopeNbtId, Integer zoomMultiplier, Integer sprintNbtId,
                            Double walkSlowness, Integer equipTicks, BonusStats bonusStats) {
        super(name, id, rarity,dropWeight,dirName);
        this.nbtZoomId = zoomId;
        this.maxDurability = durability;
        this.damage = damage;
        this.shootDelayTicks = shootDelayTicks;
        this.bulletVelocity = bulletVelocity;
        this.recoilX = recoilX;
        this.recoilY = recoilY;
        this.ammoType = ammoType;
        this.maxAmmo = maxAmmo;
        this.reloadInTicks = reloadInTicks;
        this.fireSound = fireSound;
        this.reloadSound = reloadSound;
        this.maxRangeDamage = maxRangeDamage;
		this.headMultiplier = headMultiplier;
		this.bodyMultiplier = bodyMultiplier;
		this.legMultiplier = legMultiplier;
		this.scopeNbtId = scopeNbtId;
		this.zoomMultiplier = zoomMultiplier;
		this.sprintNbtId = sprintNbtId;
		this.shootHandler = ZombiEraCore.getItemManager().getShootHandler(this.ammoType);
		this.walkSlowness = walkSlowness;
		this.equipTicks = equipTicks;
		this.bonusStats = bonusStats;

		// All three model-data ids map to this gun, so an item carrying any of them resolves to
		// the same stats.
		ZombiEraCore.getItemManager().armedItems.put(id,this);
        ZombiEraCore.getItemManager().armedItems.put(zoomId,this);
        ZombiEraCore.getItemManager().armedItems.put(sprintNbtId,this);
    }

    public void setLook(Player player) {
		// Lowering pitch tilts the view upward in Minecraft, and yaw shifts by recoilY times the
		// int returned by randomNegativePositiveInt.
		Location playerLoc = player.getLocation();
		playerLoc.setYaw(playerLoc.getYaw() + recoilY.floatValue() * MiscUtils.randomNegativePositiveInt());
		playerLoc.setPitch(playerLoc.getPitch() - recoilX.floatValue());
		// Bukkit will not teleport an entity that carries passengers, so the passenger is
		// dismounted before the view is moved.
		Entity entity = player.getPassenger();
		if (entity != null) {
			player.removePassenger(entity);
		}
		player.teleport(playerLoc, PlayerTeleportEvent.TeleportCause.UNKNOWN);
	}

	/**
	 * Prefixes the name with the rarity color taken from the rarity drop manager.
	 */
	public String displayName() {
		return String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName());
	}
	
	@Override
	public ItemStack getItem() {
		// The stack is built once and cached. Each call then sets, through ItemUtils, a random
		// capacity between 1 and maxAmmo and a durability between maxDurability / 3 (integer
		// division, so 100 gives 33) and maxDurability, then applies the bonus stats.
		if (this.thisItem==null) {
			this.thisItem = createItem();
		}
		ItemUtils.setCapacity(this.thisItem, MiscUtils.generateBetweenNumbers(1, this.maxAmmo));
		ItemUtils.setDurability(this.thisItem, MiscUtils.generateBetweenNumbers(this.maxDurability / 3, this.maxDurability));
		ZEBonusStats.setBonusStats(this.thisItem, this.bonusStats, this.displayName());
		return thisItem;
	}

    public BulletShootHandler getShootHandler() {
        return shootHandler;
    }

	public ItemStack getScopeItem() {
		if (scopeItem==null) {
			scopeItem = createScopeItem();
		}
		return scopeItem;
	}

	/**
	 * Uses the same base material as the gun and is told apart only by scopeNbtId in its custom
	 * model data.
	 */
	public ItemStack createScopeItem() {
		ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
		ItemMeta itemMeta = item.getItemMeta();

		itemMeta.setDisplayName("Scope Item");
		itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
		itemMeta.setCustomModelData(scopeNbtId);

		item.setItemMeta(itemMeta);
		return item;
	}

	/**
	 * Returns false without starting if the player is already using an item, is still equipping,
	 * has a full magazine or carries no matching ammo. Returns true once the timed reload is
	 * scheduled.
	 */
	public boolean reloadGun(Player player, ItemStack gunItem) {
		if (ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).isUsingItem()) return false;
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		Boolean isEquipping = (Boolean) ph.getDataStorage().getData("isEquipping");
		if (isEquipping != null && isEquipping) return false;
		// While the gun is held, the cached "g_cap" count is newer than the stack, so it is copied
		// onto the stack before the full check.
		Integer bullets = (Integer) ph.getDataStorage().getData("g_cap");
		if (bullets!=null) {
			ItemUtils.setCapacity(gunItem, bullets);
		}
		if (ItemUtils.getCapacity(gunItem).equals(maxAmmo)) {
			ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), String.format("Gun's magazine is full!", ammoType.toString()), 5);
			return false;
		}
		// Marks the player as using an item, which blocks a second reload; every exit path below
		// clears it again.
		ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).startUsingItem();
		PlayerInventory playerInv = player.getInventory();
		// Remembered so the timer can tell whether the same model-data item is still in the main
		// hand.
		Integer nbtId = gunItem.getItemMeta().getCustomModelData();
		int[] count = {0};

		// Slots 0 to 35 are the hotbar and main inventory. This pass only checks that a stack of
		// the matching ammo type exists; nothing is taken yet.
		boolean hasAmmo = false;
		for (int i = 0; i <= 35; i++) {
			ItemStack item = playerInv.getItem(i);
			if (item != null && item.hasItemMeta()) {
				if (item.getItemMeta().hasCustomModelData()) {
					ItemBase itemBase = ZombiEraCore.getItemManager().ammoTypesNBTIds.get(item.getItemMeta().getCustomModelData());
					if (itemBase != null & itemBase instanceof AmmoItem) {
						AmmoItem ammoItem = (AmmoItem) itemBase;
						if (ammoItem.ammoType == this.ammoType) {
							hasAmmo = true;
							break;
						}
					}
				}
			}
		}
		if (!hasAmmo) {
			ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), String.format("Can't reload! No %s ammo",ammoType.toString()), 5);
			ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
			return false;
		}

		ZombiEraCore.getSoundManager().playSound(player.getLocation(),this.reloadSound);

		// Runs every tick starting one tick from now. count is a one-element array so the
		// anonymous class can increment it.
		new BukkitRunnable() {
			@Override
			public void run() {
				Integer nbtNow = null;
				ItemStack itemNow = playerInv.getItemInMainHand();
				if (itemNow.hasItemMeta()) {
					ItemMeta metaNow = itemNow.getItemMeta();
					if (metaNow.hasCustomModelData()) {
						nbtNow = metaNow.getCustomModelData();
					}
				}
				// The reload continues only while the main-hand item keeps the starting model data
				// and the using-item flag stays set. Anything else ends it as interrupted.
				if (nbtNow != null && nbtNow.equals(nbtId) && ph.isUsingItem()) {
					// The integer division adds one dot per ten ticks; for example, count 25 gives
					// 2 extra dots.
					ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Reloading.." + ".".repeat(Math.round(count[0] / 10)), 5);
					count[0]++;
					// On the tick count reaches reloadInTicks, ammo is moved from inventory stacks
					// into the magazine.
					if (count[0] == reloadInTicks) {
						int bulletsNow = ItemUtils.getCapacity(gunItem);
						for (int i = 0; i <= 35; i++) {
							ItemStack item = playerInv.getItem(i);
							if (item != null && item.hasItemMeta()) {
								if (item.getItemMeta().hasCustomModelData()) {
									ItemBase itemBase = ZombiEraCore.getItemManager().ammoTypesNBTIds.get(item.getItemMeta().getCustomModelData());
									if (itemBase != null & itemBase instanceof AmmoItem) {
										AmmoItem ammoItem = (AmmoItem) itemBase;
										if (ammoItem.ammoType == ArmedGunItemBase.this.ammoType) {
											int itemAmount = item.getAmount();
											int minusAmount = 0;
											// Example with maxAmmo 30 and 25 already loaded: a
											// stack of 10 overflows, so 5 are taken, the stack
											// keeps 5 and the scan stops. A stack of 3 is consumed
											// whole, the load reaches 28 and the scan moves on to
											// the next stack.
											int amountPlus = bulletsNow + itemAmount;
											if (amountPlus > maxAmmo) {
												minusAmount = maxAmmo - bulletsNow;
												item.setAmount(item.getAmount() - minusAmount);
												bulletsNow = maxAmmo;
												// Emptied stacks are removed from the slot rather
												// than left at amount zero.
												if (item.getAmount() > 0) {
													playerInv.setItem(i, item);
												} else {
													playerInv.setItem(i, null);
												}
												break;
											} else {
												minusAmount = amountPlus - bulletsNow;
												bulletsNow = amountPlus;
												item.setAmount(item.getAmount() - minusAmount);
												if (item.getAmount() > 0) {
													playerInv.setItem(i, item);
												} else {
													playerInv.setItem(i, null);
												}
											}
										}
									}
								}
							}
						}
						// The new count goes on the current main-hand stack. If "g_cap" is cached,
						// it goes into the cache too so the next shot sees it.
						ItemUtils.setCapacity(itemNow, bulletsNow);
						ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Reloaded!", 5);
						ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
						ZombiEraCore.getSoundManager().stopSoundAtPlayer(player, ArmedGunItemBase.this.reloadSound);
						Integer checkBullets = (Integer) ph.getDataStorage().getData("g_cap");
						if (checkBullets!=null) {
							ph.getDataStorage().setData("g_cap", bulletsNow);
						}
						cancel();
					}

				} else {
					ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Reload interrupted!", 5);
					ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();
					player.playSound(player.getLocation(), Sound.BLOCK_CANDLE_HIT, 1f, 1f);
					ZombiEraCore.getSoundManager().stopSoundAtPlayer(player, ArmedGunItemBase.this.reloadSound);
					cancel();
				}
			}
		}.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
		return true;
	}

	@Override
	public ItemStack createItem() {
		ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
		ItemMeta itemMeta = item.getItemMeta();

		itemMeta.setDisplayName(this.displayName());
		itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

		itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);

		List<String> lore = ItemUtils.getItemLore();
		lore.add(ChatColor.BLUE + "Armed Gun");
		lore.add(ItemUtils.generateDurability(maxDurability, maxDurability));
		lore.add(ChatColor.WHITE + "Capacity: (" + maxAmmo + ")");
		lore.add(ChatColor.WHITE + "Max: <" + maxAmmo + ">");
		lore.add("");
		lore.add(ChatColor.AQUA + "Ammo: " + ChatColor.WHITE + ammoType.toString());
		lore.add(ChatColor.WHITE + "Damage: <" + this.damage + ">");
		lore.add(ChatColor.WHITE + "Multipliers:");
		lore.add(ChatColor.WHITE + "    Head: " + this.headMultiplier);
		lore.add(ChatColor.WHITE + "    Body: " + this.bodyMultiplier);
		lore.add(ChatColor.WHITE + "    Leg: " + this.legMultiplier);
		if (this.walkSlowness!=0) {
			lore.add(ChatColor.WHITE + "Speed Modifier: " + this.walkSlowness + " %");
		}
		lore.add("");
		lore.add(ChatColor.GRAY + "Usage:");
		lore.add(ChatColor.YELLOW + "Right click to shoot.");
		// Example: a walkSlowness of -15 adds an ADD_SCALAR of -0.15, which lowers movement speed
		// by 15 percent of base.
		if (this.walkSlowness!=0) {
			itemMeta.addAttributeModifier(Attribute.GENERIC_MOVEMENT_SPEED,new AttributeModifier("generic.movementSpeed",this.walkSlowness/100,AttributeModifier.Operation.ADD_SCALAR));
		}
		// Flamethrowers are refilled by a left click instead of being unloaded, so their usage
		// line differs.
		if (this.ammoType!=AmmoTypes.FLAMETHROWER) {
			lore.add(ChatColor.YELLOW + "Right click in inventory to unload!");
		} else {
			lore.add(ChatColor.YELLOW + "Left click air to pour gasoline in!");
		}
		lore.add(ChatColor.YELLOW + "F to reload.");

		itemMeta.setLore(lore);
		itemMeta.setCustomModelData(this.id);

		item.setItemMeta(itemMeta);
		return item;
	}

	@Override
	public void handlePlayerItemHeldEvent(Player player, Boolean swapIn, ItemStack gunItem) {
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		if (swapIn) {
			// One tick after the gun is selected, its capacity and durability are cached in
			// "g_cap" and "g_dur", firing is locked and the equip timer starts.
			new BukkitRunnable() {
				@Override
				public void run() {
					Integer bullets = ItemUtils.getCapacity(gunItem);
					Integer durability = ItemUtils.getDurability(gunItem);
					ph.getDataStorage().setData("g_cap",bullets);
					ph.getDataStorage().setData("g_dur",durability);
					if (!ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.contains(player)) {
						ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.add(player);
					}
					ph.getDataStorage().setData("isEquipping",true);
					ZombiEraCore.getSoundManager().playSound(player, "equip");
					// Runs every tick. After equipTicks ticks with "isEquipping" still true, it
					// unlocks firing. If "isEquipping" was set false elsewhere, such as by the
					// swap-out branch below, it reports a cancel and also unlocks firing.
					new BukkitRunnable() {
						int counter = 0;
						@Override
						public void run() {
							Boolean isEquipping = (Boolean) ph.getDataStorage().getData("isEquipping");
							if (isEquipping==null) {
								isEquipping = false;
                            }
							if (isEquipping && counter < ArmedGunItemBase.this.equipTicks) {
								counter++;
								// counter%2 alternates between zero and one extra dot.
								ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().
										addActionBarMessage(player.getName(), "Equipping.." + ".".repeat(counter%2), 5);
							} else if (isEquipping) {
								ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Equipped!", 5);
								ph.getDataStorage().setData("isEquipping", false);
								ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.remove(player);
								cancel();
							} else {
								ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Equip has been canceled!", 5);
								ph.getDataStorage().setData("isEquipping", false);
								ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.remove(player);
								cancel();
							}
						}
					}.runTaskTimer(ZombiEraCore.instance,0L,1L);
				}
			}.runTaskLater(ZombiEraCore.instance, 1L);
		} else {
			// On swap-out, the cached values are written back onto the stack and cleared. A
			// running equip timer then sees "isEquipping" false and cancels.
			Integer bullets = (Integer) ph.getDataStorage().getData("g_cap");
			Integer durability = (Integer) ph.getDataStorage().getData("g_dur");
			if (bullets!=null) {
				ItemUtils.setCapacity(gunItem, bullets);
				ph.getDataStorage().clearData("g_cap");
			}
			if (durability!=null) {
				ItemUtils.setDurability(gunItem, durability);
				ph.getDataStorage().clearData("g_dur");
			}
			ph.getDataStorage().setData("isEquipping",false);
		}
	}

	@Override
	public void playerOpenInventoryEvent(Player player, ItemStack itemStack) {
		ZombiEraCore.debugInfo("open inv");
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
		Integer bullets = (Integer) ph.getDataStorage().getData("g_cap");
		Integer durability = (Integer) ph.getDataStorage().getData("g_dur");
		if (bullets != null) {
			ItemUtils.setCapacity(itemStack, bullets);
		}
		if (durability != null) {
			ItemUtils.setDurability(itemStack, durability);
		}
	}

	@Override
	public void playerSwapItemEvent(PlayerSwapHandItemsEvent event, UsableItemBase usableItemBase, ItemStack itemStack, boolean isMainHand) {
		// Only swaps where isMainHand is false are cancelled and turned into a reload; the lore
		// presents this as the F key.
		if (!isMainHand) {
			event.setCancelled(true);
			reloadGun(event.getPlayer(),itemStack);
		}
	}

	@Override
	public void playerItemUseByEvent(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if (player.isSprinting()) {
			ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Can't interact while sprinting!", 5);
			return;
		}
		Location loc = player.getLocation();
		loc.add(0,-1.5,0);
		ItemStack gunItem = player.getInventory().getItemInMainHand();
		// Left clicks go straight to the shoot handler, before any ammo or durability checks.
		if (event.getAction().isLeftClick()) {
			ZombiEraCore.debugInfo("Here");
			this.shootHandler.leftClick(player, this, gunItem);
			return;
		}
		Vector velocity = player.getVelocity();
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

		Integer bullets = (Integer) ph.getDataStorage().getData("g_cap");
		Integer durability = (Integer) ph.getDataStorage().getData("g_dur");

		// If nothing is cached yet, the cache is filled from the stack.
		if (bullets == null) {
			bullets = ItemUtils.getCapacity(gunItem);
			ph.getDataStorage().setData("g_cap", bullets);
		}
		if (durability == null) {
			durability = ItemUtils.getDurability(gunItem);
			ph.getDataStorage().setData("g_dur", durability);
		}


		if (durability == 0) {
			ZombiEraCore.getSoundManager().playSound(player, "melee_broken");
			ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Item is broken!", 5);
			return;
		}
		// Guns below maxDurability / 2.75 can jam. With a maxDurability of 110 the limit is 40,
		// and each click under it that passes generateChance(47.0F) only plays the jam sound.
		if (durability < maxDurability / 2.75 && MiscUtils.generateChance(47.0F)) {
			ZombiEraCore.getSoundManager().playSound(player, "gunjam");
			return;
		}
		// An empty flamethrower is refilled through refillGasItem instead of reloaded.
		if (this.shootHandler instanceof FlameThrowerShootHandler && bullets == 0) {
			ItemUtils.setCapacity(gunItem, 0);
			ph.getDataStorage().clearData("g_cap");
			ItemUtils.refillGasItem(player, gunItem, this.maxAmmo);
			return;
		}
		// Other empty guns try a reload; the empty-magazine sound plays only when reloadGun
		// refuses.
		if (bullets == 0) {
			ItemUtils.setCapacity(gunItem, 0);
			if (!this.reloadGun(player, gunItem)) {
				ZombiEraCore.getSoundManager().playSound(player, "empty_magazine");
			}
			return;
		}

		// A shot needs a right click with vertical velocity strictly between -0.08 and 0.5. Clicks
		// while falling fast or jumping do nothing and spend nothing.
		if (event.getAction().isRightClick() && velocity.getY() < 0.5 && velocity.getY() > -0.08) {

			if (ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.contains(player)) {
				return;
			}
			this.shootHandler.shootGun(player, this, gunItem);
			// Firing locks the player until shootDelayTicks later. A click during the lock returns
			// above without spending ammo.
			ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.add(player);
			new BukkitRunnable(){
				@Override
				public void run() {
					ZombiEraCore.ZEPlayerManagers.getGunsManager().fireLocked.remove(player);
					cancel();
				}
			}.runTaskLater(ZombiEraCore.instance, shootDelayTicks);
		} else {
			return;
		}

		// Each shot spends one bullet and one durability, held only in the cache until it is
		// written back.
		bullets -= 1;
		durability -= 1;
		ph.getDataStorage().setData("g_cap", bullets);
		ph.getDataStorage().setData("g_dur", durability);


		ZombiEraCore.getCombatLogManager().logCombat(player);
	}
}
