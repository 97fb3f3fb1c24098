/*
 * Listens to Bukkit and Paper player events and passes each one on to the plugin's managers
 * through ZombiEraCore's static accessors, keeping only a little state of its own. Join, respawn
 * and death handlers place a fixed equipment item in the ninth hotbar slot and refresh the
 * equipment inventory. On death, all drops move into a lootable prop at the death spot. Items are
 * recognised by custom model data, which serves as the id for ItemManager lookups that decide
 * usable, electrical, insertable or equitable behaviour. Prone mode is kept in pronePlayers and
 * entered by two quick sneak presses tracked in sneakPressTracker, and both collections are
 * cleared per player on quit.
 */
package privomex.zombieracore.handlers;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;
import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.TrapDoor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.ItemElectricalBase;
import privomex.zombieracore.managers.item.bases.ItemInsertSlot;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.equitable.items.EquitableItemBase;
import privomex.zombieracore.managers.item.bases.food.CannedFoodItemBase;
import privomex.zombieracore.managers.item.bases.gun.ScopedGunInfo;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.npc.handlers.AuctionHandler;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.ActionStates;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.player.states.PlayerStats;
import privomex.zombieracore.managers.props.ZEPropManager;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.other.ResourcePack;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

/**
 * Create only one instance: the constructor registers this object as a listener, so every extra
 * instance would handle each event again.
 */
public class PlayerHandler implements Listener {

    private static final String EQUIPMENT_ITEM_KEY = "equipment";
    /**
     * Format for the blueprint item dir name: an item whose dir name is x needs a blueprint only
     * if an item base named bp_x exists.
     */
    private static final String BLUEPRINT_PREFIX = "bp_%s";
    private static final String CANOPENER_KEY = "canopener";
    /**
     * Dir name of the prop spawned where a player dies to hold their drops and equipment.
     */
    private static final String PLAYER_DEATH_PROP = "player_death_prop";
    private static final String PLAYER_UUID_KEY = "player_uuid";
    private static final String DATABASE_KEY = "database";
    private static final String PLAYER_KEY = "player";
    private static final String COUNTER_KEY = "counter";

    /**
     * Hotbar index 8, the ninth hotbar slot, is overwritten with the equipment item on join and
     * respawn.
     */
    private static final int EQUIPMENT_SLOT = 8;
    /**
     * Window for counting sneak presses: each press is forgotten 12 ticks later, so two presses
     * within about 0.6 seconds at 20 ticks per second can start prone.
     */
    private static final int SNEAK_DELAY_TICKS = 12;
    /**
     * Period in ticks of the prone effect loop; it is shorter than SLOW_EFFECT_DURATION (3 < 4),
     * so each Slowness effect is renewed before it wears off.
     */
    private static final int PRONE_UPDATE_INTERVAL = 3;
    private static final int ITEM_HELD_DELAY = 1;
    private static final int SPRINT_ANIMATION_DELAY = 1;
    private static final int SPAWN_DELAY = 1;
    /**
     * Bounds of the one-based slot number typed in chat during item insertion; the number later
     * becomes hotbar index slot - 1.
     */
    private static final int MIN_SLOT = 1;
    private static final int MAX_SLOT = 9;

    /**
     * Bukkit's default walk speed, restored when prone ends and used while sprinting prone.
     */
    private static final float NORMAL_WALK_SPEED = 0.2f;
    private static final float PRONE_WALK_SPEED = 0.0f;

    private static final int SLOW_EFFECT_DURATION = 4;
    /**
     * Amplifier 10 means Slowness level 11, applied on top of zero walk speed while prone and not
     * sprinting.
     */
    private static final int SLOW_EFFECT_AMPLIFIER = 10;
    /**
     * Passed to MiscUtils.generateChance each time rotten flesh is eaten.
     */
    private static final int ROTTEN_FLESH_SICKNESS_CHANCE = 70;
    /**
     * Number of presses that must be live in the sneak window at the same moment.
     */
    private static final int MINIMUM_PRONE_PRESSES = 2;

    public static final Map<Player, ItemStack> playerEggThrows = new HashMap<>();

    /**
     * Players currently prone; a player's prone loop keeps running only while they are in this
     * list.
     */
    private final List<Player> pronePlayers = new ArrayList<>();
    /**
     * Per player, one entry per recent sneak press; only the list size matters, since every
     * element is the player itself. Each entry is removed by a delayed task SNEAK_DELAY_TICKS
     * after it was added.
     */
    private final Map<Player, List<Player>> sneakPressTracker = new HashMap<>();
    private final ZombiEraCore plugin;

    public PlayerHandler(ZombiEraCore plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, this.plugin);
    }

    /**
     * Order matters here: setupPlayerOnJoin runs the health manager's join step before
     * handleItemHeldOnJoin notifies the held item. The vanilla join message is replaced with the
     * display name followed by yellow text.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        sendWelcomeMessage(player);
        setupPlayerOnJoin(player);
        ZombiEraCore.getEntityManager().onPlayerJoin(event);
        applyResourcePackIfEnabled(player);

        event.setJoinMessage(createJoinMessage(player));
        handleItemHeldOnJoin(player);
    }

    /**
     * Forwards every movement to the player's PlayerStats, reached through the health manager's
     * PlayerHealth.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        getPlayerStats(event.getPlayer()).playerMoveEvent(event);
    }

    /**
     * An equitable item with durability 0 is refused: the old piece goes back into its slot, and
     * the new one returns to the inventory or is dropped. Any other armour change makes the
     * equipment inventory re-read its items.
     */
    @EventHandler
    public void onPlayerEquipArmor(PlayerArmorChangeEvent event) {
        Player player = event.getPlayer();
        ItemStack newItem = event.getNewItem();

        if (isBrokenEquitableItem(newItem)) {
            handleBrokenArmorEquip(event, player);
        } else {
            updateEquipmentInventory(player);
        }
    }

    /**
     * Chat replies double as input in two modes. If the player is choosing a slot for item
     * insertion, or has an item waiting for a price in AuctionHandler.pricedItems, the message is
     * cancelled and consumed. Otherwise it is shown above the player's head. The chat event may
     * fire off the main thread, so the auction and insertion work is handed to the scheduler's
     * runTask.
     */
    @EventHandler
    public void onPlayerMessage(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        PlayerHealth playerHealth = getPlayerHealth(player);

        if (playerHealth.isInserting()) {
            handleItemInsertion(event, player, playerHealth);
        } else if (AuctionHandler.pricedItems.containsKey(player.getUniqueId())) {
            event.setCancelled(true);
            Bukkit.getScheduler().runTask(plugin, () -> AuctionHandler.setPrice(player, event.getMessage()));
        } else {
            handleNormalChat(event, player);
        }
    }

    /**
     * Only villagers are checked, and only those whose entity id is registered as an NPC open a
     * menu.
     */
    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (event.getRightClicked() instanceof Villager villager) {
            handleNPCInteraction(event, villager);
        }
    }

    /**
     * Cancels every glide toggle while a player is prone, so the game does not switch the gliding
     * state that applyProneEffects sets on each cycle.
     */
    @EventHandler
    public void onPlayerGlideEvent(EntityToggleGlideEvent event) {
        if (event.getEntity() instanceof Player player && isPlayerProne(player)) {
            event.setCancelled(true);
        }
    }

    /**
     * A prone player cannot jump; the boss bar manager only sees jumps from non-creative players.
     */
    @EventHandler
    public void onPlayerJumpEvent(PlayerJumpEvent event) {
        Player player = event.getPlayer();

        if (isPlayerProne(player)) {
            event.setCancelled(true);
            return;
        }

        if (isInSurvivalMode(player)) {
            ZombiEraCore.getBossBarManager().onPlayerJumpToggle(event);
        }
    }

    /**
     * The gun sprint animation is skipped if the event is cancelled by the time this check runs,
     * whether by an earlier listener or during the boss bar call.
     */
    @EventHandler
    void onPlayerSprintToggle(PlayerToggleSprintEvent event) {
        Player player = event.getPlayer();

        if (isInSurvivalMode(player)) {
            ZombiEraCore.getBossBarManager().onPlayerSprintToggle(event);
        }

        if (!event.isCancelled()) {
            ZombiEraCore.ZEPlayerManagers.getGunsManager().sprintGunAnimation(event.isSprinting(), player);
        }
    }

    /**
     * Sneak changes go first to the equipment inventory, then to the prone logic. The prone logic
     * counts only presses (isSneaking true) but reacts to releases as well.
     */
    @EventHandler
    public void onPlayerToggleSneaking(PlayerToggleSneakEvent event) {
        Player player = event.getPlayer();

        updateEquipmentSneakState(player, event.isSneaking());
        handleProneLogic(player, event.isSneaking());
    }

    /**
     * Combat is checked first, while the player's state is still registered. The held item is
     * notified as unheld before the health manager's leave step, and zoomed guns are reset before
     * the boss bar and entity managers drop the player.
     */
    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        ZombiEraCore.getCombatLogManager().checkCombat(player);
        event.setQuitMessage(createLeaveMessage(player));

        cleanupPlayerData(player);
        handleItemHeldOnLeave(player);
        savePlayerStates(player);
        cleanupEquipmentInventory(player);
        resetPlayerGunStates(player);

        ZombiEraCore.getBossBarManager().onPlayerLeave(player);
        ZombiEraCore.getEntityManager().onPlayerQuit(event);
    }

    /**
     * While a zoomed gun with a nonzero scopeNbtId is active, swapping hands is cancelled. Neither
     * this handler nor onPlayerItemSwap sets ignoreCancelled, so a cancellation here does not stop
     * onPlayerItemSwap from being called.
     */
    @EventHandler
    public void onPlayerItemSwitch(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        ScopedGunInfo scopeInfo = ZombiEraCore.ZEPlayerManagers.getGunsManager().getZoomedPlayer(player);

        if (isScopedWeaponActive(scopeInfo)) {
            event.setCancelled(true);
        }
    }

    /**
     * The picked-up stack is not yet in the inventory during this event. The held check is
     * therefore deferred by ITEM_HELD_DELAY ticks and fires only if the main hand then holds an
     * item with the same model data id, for example when the stack landed in the selected empty
     * slot.
     */
    @EventHandler
    public void onPlayerItemPickup(PlayerPickupItemEvent event) {
        ItemStack item = event.getItem().getItemStack();

        if (hasCustomModelData(item)) {
            scheduleItemHeldCheck(event.getPlayer(), item.getItemMeta().getCustomModelData());
        }
    }

    /**
     * Fires before the selection changes, but both slots are read by index, so the old item is
     * notified as unheld and the new one as held straight away. The sprint flag is captured now
     * and replayed one tick later, after the switch. Any zoomed gun is unzoomed at the end.
     */
    @EventHandler
    public void onPlayerItemHeld(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();

        ZombiEraCore.debugInfo("trigger");
        getPlayerHealth(player).stopUsingItem();
        
        scheduleSprintAnimation(player, player.isSprinting());
        handleItemUnheld(player, event.getPreviousSlot());
        handleItemHeld(player, event.getNewSlot());
        
        ZombiEraCore.ZEPlayerManagers.getGunsManager().setAllZoomedGunsToUnzoomed(player);
    }

    /**
     * Notifies usable items on both sides of the swap. getOffHandItem is the stack that ends up in
     * the off hand, so it is passed with isMainHand false, and getMainHandItem with true.
     */
    @EventHandler
    public void onPlayerItemSwap(PlayerSwapHandItemsEvent event) {
        handleItemSwap(event.getOffHandItem(), event, false);
        handleItemSwap(event.getMainHandItem(), event, true);
    }

    /**
     * Only fall damage to players goes to the health manager, which receives the event itself.
     */
    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        if (isFallDamage(event) && event.getEntity() instanceof Player player) {
            ZombiEraCore.ZEPlayerManagers.getHealthManager().playerFall(event, player);
        }
    }

    /**
     * The cast assumes the clicker is a Player. A false result from handleCraftingItem cancels the
     * craft, which happens for every result without custom model data.
     */
    @EventHandler
    public void onCraftItem(CraftItemEvent event) {
        Recipe recipe = event.getRecipe();
        ItemStack item = recipe.getResult();
        Player player = (Player) event.getWhoClicked();

        if (!handleCraftingItem(item, player)) {
            event.setCancelled(true);
        }
    }

    /**
     * Only honey bottles and apples carrying custom model data are routed to the item manager;
     * plain rotten flesh may cause stomach sickness.
     */
    @EventHandler
    public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
        ItemStack item = event.getItem();
        Material itemType = item.getType();

        if (isConsumableZEItem(itemType)) {
            handleZEItemConsumption(item, event);
        } else if (itemType == Material.ROTTEN_FLESH) {
            handleRottenFleshConsumption(event.getPlayer());
        }
    }

    /**
     * Dropping the equipment item is always cancelled. For other items, a usable item is told it
     * is no longer held, and an electrical item keeps the battery counter from the player's last
     * use. The drop is then cancelled while a gun is zoomed; the earlier steps have already run by
     * then.
     */
    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        ItemStack droppedItem = event.getItemDrop().getItemStack();

        if (isEquipmentItem(droppedItem)) {
            event.setCancelled(true);
            return;
        }

        handleUsableItemDrop(player, droppedItem);
        handleElectricalItemDrop(player, droppedItem);
        handleScopedWeaponDrop(player, event);
    }

    /**
     * The vanilla death message is suppressed. The scope step runs before createPlayerDeathProp
     * copies the drops, so a removed scope item never reaches the death prop.
     */
    @EventHandler
    void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getPlayer();

        event.setDeathMessage(null);

        ZombiEraCore.ZEPlayerManagers.getHealthManager().onPlayerDeath(player);
        ZombiEraCore.getEntityManager().onPlayerDeathEvent(event);

        handleScopedWeaponOnDeath(player, event);
        createPlayerDeathProp(player, event);
        
        updateKillerStats(event);
    }

    /**
     * Only command teleports reset the equipment inventory through playerRespawn.
     */
    @EventHandler
    void onPlayerTeleport(PlayerTeleportEvent event) {
        if (isCommandTeleport(event)) {
            respawnEquipmentInventory(event.getPlayer());
        }
    }

    /**
     * Clears the combat tag and restores the equipment item in slot 8 and the equipment inventory.
     * The teleport to spawn is scheduled for later.
     */
    @EventHandler
    void onPlayerSpawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();

        ZombiEraCore.getCombatLogManager().removeCombat(player);
        setupPlayerInventoryOnSpawn(player);
        respawnEquipmentInventory(player);
        schedulePlayerSpawn(player);
    }
    
    /**
     * Clicks at an entity go to the prop manager, which also receives block and air clicks through
     * handleGeneralItemInteraction.
     */
    @EventHandler
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        ZombiEraCore.getPropManager().onEntityClickEvent(event);
    }

    /**
     * Physical triggers such as pressure plates are ignored. The remaining steps run in order:
     * blocked block use is cancelled; chests, doors and refused trapdoors are handled and stop
     * here; anything else goes to the prop manager and the held custom item.
     */
    @EventHandler
    void onPlayerInteractEvent(PlayerInteractEvent event) {
        if (isPhysicalAction(event)) return;

        Player player = event.getPlayer();

        if (shouldCancelBlockInteraction(event, player)) {
            event.setCancelled(true);
            return;
        }

        if (handleSpecialBlockInteractions(event, player)) {
            return;
        }

        handleGeneralItemInteraction(event, player);
    }

    // Helper methods for onPlayerJoin
    private void sendWelcomeMessage(Player player) {
        // Each %s is filled in order with a colour or the display name. The embedded line breaks
        // split one message into several chat lines, and the empty message adds a blank line
        // between the blocks.
        String name = player.getDisplayName();
        player.sendMessage(
            String.format(
                "          Welcome to %sZombi%sEra %s%s%s!\n" +
                "   Developed by %sDevPlayer#0001%s | %swww.developer.example%s\n" +
                "             Designed by %sDesignPlayer#0002%s",
                ChatColor.RED, ChatColor.GREEN, ChatColor.YELLOW, name, ChatColor.WHITE,
                ChatColor.AQUA, ChatColor.WHITE, ChatColor.BLUE, ChatColor.WHITE,
                ChatColor.GOLD, ChatColor.WHITE
            )
        );
        player.sendMessage("");
        player.sendMessage(
            String.format(
                " %s\u00a9 2023 %sZombi%sEra%s Official. All Rights Reserved.\n",
                ChatColor.GRAY, ChatColor.RED, ChatColor.GREEN, ChatColor.GRAY
            )
        );
        player.sendMessage(
            String.format(
                " %sZombi%sEra%s Official and all related elements are trademarks and intellectual property owned by authors of %sZombi%sEra%s Official.",
                ChatColor.RED, ChatColor.GREEN, ChatColor.GRAY, ChatColor.RED, ChatColor.GREEN, ChatColor.GRAY
            ) +
            " Any unauthorized use, reproduction, or distribution of this plugin or its content is strictly prohibited and may result in legal action."
        );
    }

    /**
     * Overwrites slot 8 with the equipment item on every join, whatever it held, and forces the
     * configured default game mode. The entity list is added with putIfAbsent, so an existing list
     * is kept.
     */
    private void setupPlayerOnJoin(Player player) {
        ZombiEraCore.ZEPlayerManagers.getHealthManager().onPlayerJoin(player);
        player.getInventory().setItem(EQUIPMENT_SLOT, getEquipmentItem());
        ZEScoreBoardManager.setScoreBoardPlayer(player);
        player.setGameMode(ZombiEraSettings.DEFAULT_GAMEMODE);

        if (ZombiEraSettings.HIDE_PLAYER_NAME_TAGS) {
            ZEScoreBoardManager.addPlayerToHiddenNameTeam(player);
        }

        initializePlayerEntityList(player);
        ZombiEraCore.getSkillsManager().updateTabForPlayer(player);
        ZombiEraCore.getRecipeManager().onPlayerJoinAddRecipes(player);
        ZombiEraCore.getBossBarManager().onPlayerJoin(player);
    }

    /**
     * The third argument true marks the pack as required for the client. Any exception, including
     * one from fetching the MD5, is only logged with debugInfo, and the join continues without the
     * pack.
     */
    private void applyResourcePackIfEnabled(Player player) {
        if (ZombiEraSettings.AUTO_USE_OFFICIAL_RP) {
            try {
                player.setResourcePack(
                    ZombiEraSettings.RP_URL,
                    ResourcePack.getResourcePackMD5(ZombiEraSettings.RP_MD5_URL),
                    true
                );
                ZombiEraCore.debugInfo("RP used");
            } catch (Exception e) {
                ZombiEraCore.debugInfo("Failed to apply resource pack: " + e);
            }
        }
    }

    /**
     * The display name comes first, so the yellow colour applies only to the text after it.
     */
    private String createJoinMessage(Player player) {
        return String.format("%s%s joined the game!", player.getDisplayName(), ChatColor.YELLOW);
    }

    // Helper methods for onPlayerLeave
    private String createLeaveMessage(Player player) {
        // Same layout as the join message: the display name, then yellow text.
        return String.format("%s%s left the game!", player.getDisplayName(), ChatColor.YELLOW);
    }

    /**
     * Removing the player from both prone collections makes the prone loop cancel at its next run.
     * Pending sneak-removal tasks become no-ops because they find no list.
     */
    private void cleanupPlayerData(Player player) {
        ZombiEraCore.getEntityManager().perPlayerEntities.remove(player);
        sneakPressTracker.remove(player);
        pronePlayers.remove(player);
    }

    private void savePlayerStates(Player player) {
        ZombiEraCore.ZEPlayerManagers.getHealthManager().onPlayerLeave(player);
    }

    /**
     * The equipment inventory may be absent; only an existing one is told the player left.
     */
    private void cleanupEquipmentInventory(Player player) {
        ZEEquipmentsManager.EquipmentInventory inv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (inv != null) {
            inv.playerLeave();
        }
    }

    private void resetPlayerGunStates(Player player) {
        ZombiEraCore.ZEPlayerManagers.getGunsManager().setAllZoomedGunsToUnzoomed(player);
    }

    // Helper methods for item handling
    private boolean hasCustomModelData(ItemStack item) {
        // Null-safe: a null stack, a stack without meta or meta without custom model data all
        // return false. The other helpers use it as a guard before reading the id.
        return item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData();
    }

    /**
     * Callers must check custom model data first, since the id is read without a guard. Items
     * whose base is not a UsableItemBase are ignored.
     */
    private void handleUsableItemHeld(Player player, ItemStack item, boolean isHeld) {
        int id = item.getItemMeta().getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
        
        if (base instanceof UsableItemBase usableItemBase) {
            usableItemBase.playerItemHeldEvent(player, isHeld, item);
        }
    }

    /**
     * Fetched from the item manager by the usable item key on every call, so each comparison uses
     * a fresh stack.
     */
    private ItemStack getEquipmentItem() {
        return ZombiEraCore.getItemManager().usableItems.get(EQUIPMENT_ITEM_KEY).getItem();
    }

    // Crafting event helper methods
    private boolean handleCraftingItem(ItemStack item, Player player) {
        // Returns whether the craft may go ahead; a result without custom model data returns
        // false. Canned food is always allowed and also adds a can opener to the inventory, and
        // everything else goes through the blueprint check.
        if (!item.hasItemMeta() || !item.getItemMeta().hasCustomModelData()) {
            return false;
        }
    
        ItemMeta meta = item.getItemMeta();
        int id = meta.getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
    
        if (base instanceof CannedFoodItemBase) {
            player.getInventory().addItem(ZombiEraCore.getItemManager().getItemBase(CANOPENER_KEY).getItem());
            return true;
        }
    
        return checkBlueprintRequirement(base, player);
    }
    
    /**
     * Example: a base with dir name x looks up item base bp_x. If no such item exists the craft is
     * allowed; otherwise PlayerHealth must know bp_x, or the player is told and false is returned.
     */
    private boolean checkBlueprintRequirement(ItemBase base, Player player) {
        String bpDirname = String.format(BLUEPRINT_PREFIX, base.getDirName());
        ItemBase itemBase = ZombiEraCore.getItemManager().getItemBase(bpDirname);
        
        if (itemBase == null) return true;
        
        PlayerHealth ph = getPlayerHealth(player);
        if (!ph.doesKnowBlueprint(bpDirname)) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "You need a blueprint to craft this item!");
            return false;
        }
        
        return true;
    }
    
    // Consume event helper methods
    private boolean isConsumableZEItem(Material itemType) {
        // Only these two materials are treated as custom consumables; all other materials except
        // rotten flesh are left alone.
        return itemType == Material.HONEY_BOTTLE || itemType == Material.APPLE;
    }
    
    private void handleZEItemConsumption(ItemStack item, PlayerItemConsumeEvent event) {
        ZombiEraCore.debugInfo("APPLE");
        if (hasCustomModelData(item)) {
            int id = item.getItemMeta().getCustomModelData();
            ZombiEraCore.getItemManager().handleItem(id, event);
        }
    }
    
    /**
     * When generateChance(70) succeeds, stomach sickness is set; otherwise nothing happens.
     */
    private void handleRottenFleshConsumption(Player player) {
        if (MiscUtils.generateChance(ROTTEN_FLESH_SICKNESS_CHANCE)) {
            getPlayerHealth(player).setSickness(HealthStates.STOMACH_SICKNESS, true);
        }
    }
    
    // Drop item event helper methods
    private boolean isEquipmentItem(ItemStack item) {
        // Matches on custom model data alone, so any stack sharing the equipment item's id counts,
        // whatever its material or name.
        return hasCustomModelData(item) && 
               item.getItemMeta().getCustomModelData() == getEquipmentItem().getItemMeta().getCustomModelData();
    }
    
    private void handleUsableItemDrop(Player player, ItemStack item) {
        if (hasCustomModelData(item)) {
            handleUsableItemHeld(player, item, false);
        }
    }
    
    /**
     * Runs only when the last action was using an electric item. If the dropped stack's base needs
     * a battery, it takes the counter from the player's data storage as its capacity, so the
     * remaining charge travels with it.
     */
    private void handleElectricalItemDrop(Player player, ItemStack droppedItem) {
        PlayerHealth ph = getPlayerHealth(player);
        
        if (!ph.getLastActionState().equals(ActionStates.USED_ELECTRIC_ITEM)) {
            return;
        }
        
        if (hasCustomModelData(droppedItem)) {
            int id = droppedItem.getItemMeta().getCustomModelData();
            ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
            
            if (base instanceof ItemElectricalBase itemElectricalBase && itemElectricalBase.doesNeedBattery()) {
                Integer capacity = (Integer) ph.getDataStorage().getData(COUNTER_KEY);
                ItemUtils.setCapacity(droppedItem, capacity);
            }
        }
    }
    
    /**
     * Any zoomed gun cancels the drop, regardless of its scopeNbtId.
     */
    private void handleScopedWeaponDrop(Player player, PlayerDropItemEvent event) {
        ScopedGunInfo sInfo = ZombiEraCore.ZEPlayerManagers.getGunsManager().getZoomedPlayer(player);
        if (sInfo != null) {
            event.setCancelled(true);
        }
    }
    
    // Prone (double sneak) helpers
    private boolean isPlayerProne(Player player) {
        // Linear lookup in a list that holds at most one entry per player.
        return pronePlayers.contains(player);
    }

    /**
     * Example: a first press adds an entry (size 1) and nothing happens. A second press within 12
     * ticks makes size 2 and, if the player is on the ground, starts prone. While prone, the next
     * toggle of either kind fails the entry test and ends prone, so releasing sneak stands the
     * player up.
     */
    private void handleProneLogic(Player player, boolean isSneaking) {
        if (isSneaking) {
            trackSneakPress(player);
        }

        if (shouldEnterProneMode(player)) {
            enterProneMode(player);
        } else if (isPlayerProne(player)) {
            exitProneMode(player);
        }
    }

    /**
     * Each press adds one entry and schedules its own removal. Removal takes the oldest entry, so
     * with overlapping presses each entry lives about SNEAK_DELAY_TICKS.
     */
    private void trackSneakPress(Player player) {
        sneakPressTracker.computeIfAbsent(player, k -> new ArrayList<>()).add(player);
        
        new BukkitRunnable() {
            @Override
            public void run() {
                List<Player> presses = sneakPressTracker.get(player);
                if (presses != null && !presses.isEmpty()) {
                    presses.remove(0);
                }
            }
        }.runTaskLater(plugin, SNEAK_DELAY_TICKS);
    }

    /**
     * Requires that the player is not already prone, at least two live presses and the player
     * standing on the ground. The first condition means pronePlayers never gets a duplicate entry.
     */
    private boolean shouldEnterProneMode(Player player) {
        List<Player> presses = sneakPressTracker.get(player);
        return !isPlayerProne(player) && presses != null && 
               presses.size() >= MINIMUM_PRONE_PRESSES && player.isOnGround();
    }

    /**
     * Adds the player first, so the loop's first run at tick 0 already finds them prone.
     */
    private void enterProneMode(Player player) {
        pronePlayers.add(player);
        startProneEffectLoop(player);
    }

    /**
     * Runs from tick 0 every PRONE_UPDATE_INTERVAL ticks and cancels itself the first time the
     * player is no longer in pronePlayers. One loop is started per entry into prone.
     */
    private void startProneEffectLoop(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                if (isPlayerProne(player)) {
                    applyProneEffects(player);
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0, PRONE_UPDATE_INTERVAL);
    }

    /**
     * Sprinting lets a prone player crawl at normal speed. Otherwise movement is stopped with zero
     * walk and fly speed, a 4-tick Slowness renewed every 3 ticks, and zeroed velocity.
     */
    private void applyProneEffects(Player player) {
        player.setGliding(true);
        if (player.isSprinting()) {
            setPlayerSpeed(player, NORMAL_WALK_SPEED);
        } else {
            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, SLOW_EFFECT_DURATION, SLOW_EFFECT_AMPLIFIER));
            setPlayerSpeed(player, PRONE_WALK_SPEED);
            player.setVelocity(new Vector(0, 0, 0));
        }
    }

    /**
     * Restores default speeds; removing the player from pronePlayers makes the effect loop cancel
     * on its next run.
     */
    private void exitProneMode(Player player) {
        player.setGliding(false);
        setPlayerSpeed(player, NORMAL_WALK_SPEED);
        pronePlayers.remove(player);
    }

    /**
     * Walk and fly speed are always set together to the same value.
     */
    private void setPlayerSpeed(Player player, float speed) {
        player.setWalkSpeed(speed);
        player.setFlySpeed(speed);
    }
    
    // Death event helper methods
    private void handleScopedWeaponOnDeath(Player player, PlayerDeathEvent event) {
        // Acts only when a zoomed gun has a nonzero scopeNbtId: the player is unzoomed, and every
        // drop with that model data id is removed.
        ScopedGunInfo sInfo = ZombiEraCore.ZEPlayerManagers.getGunsManager().getZoomedPlayer(player);
        
        if (sInfo == null || sInfo.gun.scopeNbtId == 0) {
            return;
        }
        
        ZombiEraCore.ZEPlayerManagers.getGunsManager().unZoomPlayer(player);
        removeScopeFromDrops(event.getDrops(), sInfo.gun.scopeNbtId);
    }
    
    private void removeScopeFromDrops(List<ItemStack> drops, int scopeNbtId) {
        drops.removeIf(item -> 
            hasCustomModelData(item) && 
            item.getItemMeta().getCustomModelData() == scopeNbtId
        );
    }
    
    /**
     * Moves all drops into a lootable prop. The vanilla drop list is copied and cleared so nothing
     * falls on the ground, and the equipment inventory's death contents are added. The prop is
     * created with addPropToWorldNotSaved at the death location and tagged with the player's UUID.
     */
    private void createPlayerDeathProp(Player player, PlayerDeathEvent event) {
        List<ItemStack> items = new ArrayList<>(event.getDrops());
        event.getDrops().clear();
        
        ZEEquipmentsManager.EquipmentInventory equipInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (equipInv != null) {
            items.addAll(equipInv.playerDeath());
        }
        
        // List.remove uses ItemStack.equals and removes only the first equal stack.
        items.remove(getEquipmentItem());
        
        ZEPropManager propManager = ZombiEraCore.getPropManager();
        PropData pd = propManager.addPropToWorldNotSaved(
            propManager.getPropByDirName(PLAYER_DEATH_PROP), 
            player.getLocation()
        );
        pd.setPropMetaData(PLAYER_UUID_KEY, player.getUniqueId().toString());
        pd.getLootAblePropData().setInventory(items);
    }
    
    /**
     * getKiller is set only when a player caused the death, so only player kills count.
     */
    private void updateKillerStats(PlayerDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            getPlayerStats(killer).addPlayerKill();
        }
    }
    
    // Respawn event helper methods
    private void setupPlayerInventoryOnSpawn(Player player) {
        // Overwrites slot 8 whatever it holds, as on join.
        player.getInventory().setItem(EQUIPMENT_SLOT, getEquipmentItem());
    }
    
    /**
     * Deferred by SPAWN_DELAY ticks so the teleport happens after the respawn event has finished
     * placing the player.
     */
    private void schedulePlayerSpawn(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                ZombiEraCore.getSpawnManager().spawnPlayerAtSpawn(player);
            }
        }.runTaskLater(plugin, SPAWN_DELAY);
    }
    
    // Interaction event helpers
    private boolean shouldCancelBlockInteraction(PlayerInteractEvent event, Player player) {
        // Cancels right clicks on a block type that the other manager marks as use-blocked, unless
        // the main hand holds a block item. Example: right-clicking a blocked block with a sword
        // or an empty hand is cancelled, but with a block item it goes on. The AIR check is needed
        // because Material.AIR counts as a block for isBlock.
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK && event.getClickedBlock() != null) {
            ItemStack mainHand = player.getInventory().getItemInMainHand();
            return ZombiEraCore.getOtherManager().isUseBlocked(event.getClickedBlock().getType()) &&
                   (mainHand.getType() == Material.AIR || !mainHand.getType().isBlock());
        }
        return false;
    }
    
    /**
     * Returns true when the click was fully handled; it applies to any non-physical click on a
     * block, left or right. Chests go to the loot manager and doors to the door manager, while
     * trapdoors return true only when the claim refuses the player.
     */
    private boolean handleSpecialBlockInteractions(PlayerInteractEvent event, Player player) {
        if (event.getClickedBlock() == null) {
            return false;
        }
        
        Material blockType = event.getClickedBlock().getType();
        
        if (blockType == Material.CHEST) {
            ZombiEraCore.getLootManager().interactWithChestEvent(event);
            return true;
        }
        
        if (event.getClickedBlock().getBlockData() instanceof Door) {
            ZombiEraCore.getDoorManager().rightClickAtDoor(event);
            return true;
        }
        
        if (event.getClickedBlock().getBlockData() instanceof TrapDoor) {
            return handleTrapDoorInteraction(event, player);
        }
        
        return false;
    }
    
    /**
     * Uses the land claim covering the trapdoor. If the claim's database metadata names a player
     * UUID other than this player's, the click is cancelled and handled. An unclaimed spot, or a
     * claim without that key, lets the click continue to general handling.
     */
    private boolean handleTrapDoorInteraction(PlayerInteractEvent event, Player player) {
        PropData pd = LandClaimerProp.isClaimed(event.getClickedBlock().getLocation());
        if (pd == null) return false;
        
        JSONObject database = (JSONObject) pd.getPropMetaData(DATABASE_KEY);
        if (database != null && database.containsKey(PLAYER_KEY)) {
            String playerUUID = (String) database.get(PLAYER_KEY);
            if (!player.getUniqueId().toString().equals(playerUUID)) {
                ZombiEraCore.playerInfo(player, "You can only interact with this within your land claim.");
                event.setCancelled(true);
                return true;
            }
        }
        return false;
    }
    
    /**
     * The prop manager sees every click that reaches here; a main-hand item with custom model data
     * is then routed to the item manager by its id.
     */
    private void handleGeneralItemInteraction(PlayerInteractEvent event, Player player) {
        ZombiEraCore.getPropManager().onEntityClickEvent(event);
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        
        if (!hasCustomModelData(itemInHand)) {
            return;
        }
        
        int id = itemInHand.getItemMeta().getCustomModelData();
        ZombiEraCore.getItemManager().handleItem(id, event);
    }
    
    // Utility methods
    private void scheduleItemHeldCheck(Player player, int itemId) {
        // Compares ids rather than stacks, so any main-hand stack with the same model data counts
        // as the picked-up item.
        new BukkitRunnable() {
            @Override
            public void run() {
                ItemStack mainItem = player.getInventory().getItemInMainHand();
                if (hasCustomModelData(mainItem) && mainItem.getItemMeta().getCustomModelData() == itemId) {
                    handleUsableItemHeld(player, mainItem, true);
                }
            }
        }.runTaskLater(plugin, ITEM_HELD_DELAY);
    }
    
    /**
     * Uses the sprint state captured when scheduled, not the state one tick later.
     */
    private void scheduleSprintAnimation(Player player, boolean isSprinting) {
        new BukkitRunnable() {
            @Override
            public void run() {
                ZombiEraCore.ZEPlayerManagers.getGunsManager().sprintGunAnimation(isSprinting, player);
            }
        }.runTaskLater(plugin, SPRINT_ANIMATION_DELAY);
    }
    
    // Utility methods for common recurring patterns
    private void initializePlayerEntityList(Player player) {
        ZombiEraCore.getEntityManager().perPlayerEntities.putIfAbsent(player, new ArrayList<>());
    }
    
    private PlayerStats getPlayerStats(Player player) {
        return getPlayerHealth(player).getPlayerStats();
    }
    
    private PlayerHealth getPlayerHealth(Player player) {
        return ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
    }
    
    /**
     * Any mode but creative counts, so adventure and spectator players are included.
     */
    private boolean isInSurvivalMode(Player player) {
        return !player.getGameMode().equals(GameMode.CREATIVE);
    }
    
    /**
     * A zoomed gun with scopeNbtId 0 does not count as active.
     */
    private boolean isScopedWeaponActive(ScopedGunInfo scopeInfo) {
        return scopeInfo != null && scopeInfo.gun.scopeNbtId != 0;
    }

    private boolean isFallDamage(EntityDamageEvent event) {
        return event.getCause() == EntityDamageEvent.DamageCause.FALL;
    }

    private boolean isCommandTeleport(PlayerTeleportEvent event) {
        return event.getCause() == PlayerTeleportEvent.TeleportCause.COMMAND;
    }

    private boolean isPhysicalAction(PlayerInteractEvent event) {
        return event.getAction() == Action.PHYSICAL;
    }
    
    // Core item management methods  
    private void handleItemHeldOnJoin(Player player) {
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (hasCustomModelData(itemInHand)) {
            handleUsableItemHeld(player, itemInHand, true);
        }
    }
    
    /**
     * Runs on quit before the health manager's leave step, so the item is released first.
     */
    private void handleItemHeldOnLeave(Player player) {
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (hasCustomModelData(itemInHand)) {
            handleUsableItemHeld(player, itemInHand, false);
        }
    }
    
    /**
     * slot is the hotbar index from the event; an empty slot fails the model data check and is
     * skipped.
     */
    private void handleItemUnheld(Player player, int slot) {
        ItemStack item = player.getInventory().getItem(slot);
        if (hasCustomModelData(item)) {
            handleUsableItemHeld(player, item, false);
        }
    }
    
    private void handleItemHeld(Player player, int slot) {
        ItemStack item = player.getInventory().getItem(slot);
        if (hasCustomModelData(item)) {
            handleUsableItemHeld(player, item, true);
        }
    }
    
    /**
     * Stacks without custom model data, including empty hands, are ignored.
     */
    private void handleItemSwap(ItemStack item, PlayerSwapHandItemsEvent event, boolean isMainHand) {
        if (!hasCustomModelData(item)) {
            return;
        }
        
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(item.getItemMeta().getCustomModelData());
        if (base instanceof UsableItemBase usable) {
            usable.playerSwapItemEvent(event, usable, item, isMainHand);
        }
    }
    
    // Equipment management methods
    private boolean isBrokenEquitableItem(ItemStack item) {
        // Broken means an equitable item base whose durability, read by ItemUtils, is exactly 0.
        if (!hasCustomModelData(item)) {
            return false;
        }
        
        int id = item.getItemMeta().getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);
        
        return base instanceof EquitableItemBase && ItemUtils.getDurability(item) == 0;
    }
    
    /**
     * The broken piece does not stay on the player: the old item is put back into its slot, and
     * the new one is returned.
     */
    private void handleBrokenArmorEquip(PlayerArmorChangeEvent event, Player player) {
        ZombiEraCore.playerInfo(player, "Item is broken, can't equip!");
        restoreOldArmor(event, player);
        handleDroppedArmor(event, player);
    }
    
    /**
     * Restores the old item by slot type; any other slot type leaves the inventory as it is.
     */
    private void restoreOldArmor(PlayerArmorChangeEvent event, Player player) {
        PlayerArmorChangeEvent.SlotType type = event.getSlotType();
        PlayerInventory inventory = player.getInventory();
        
        switch (type) {
            case HEAD -> inventory.setHelmet(event.getOldItem());
            case CHEST -> inventory.setChestplate(event.getOldItem());
            case LEGS -> inventory.setLeggings(event.getOldItem());
            case FEET -> inventory.setBoots(event.getOldItem());
            default -> { }
        }
    }
    
    /**
     * firstEmpty returns -1 when no slot is free; the stack is then dropped at the player's feet
     * instead of added.
     */
    private void handleDroppedArmor(PlayerArmorChangeEvent event, Player player) {
        if (player.getInventory().firstEmpty() == -1) {
            player.getLocation().getWorld().dropItem(player.getLocation(), event.getNewItem());
        } else {
            player.getInventory().addItem(event.getNewItem());
        }
    }
    
    private void updateEquipmentInventory(Player player) {
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (equipmentInventory != null) {
            equipmentInventory.setItems();
        }
    }
    
    private void updateEquipmentSneakState(Player player, boolean isSneaking) {
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (equipmentInventory != null) {
            equipmentInventory.toggleSneak(isSneaking);
        }
    }
    
    /**
     * Used on both respawn and command teleports.
     */
    private void respawnEquipmentInventory(Player player) {
        ZEEquipmentsManager.EquipmentInventory equipInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (equipInv != null) {
            equipInv.playerRespawn();
        }
    }
    
    // Item insertion methods
    private void handleItemInsertion(AsyncPlayerChatEvent event, Player player, PlayerHealth playerHealth) {
        // The message is always cancelled and insertion mode ended before parsing, so a bad reply
        // also ends the mode. Only a valid slot reaches the main thread.
        event.setCancelled(true);
        playerHealth.stopInserting();
        
        Integer slot = parseSlotNumber(event.getMessage(), player);
        if (slot == null) {
            return;
        }
        
        Bukkit.getScheduler().runTask(plugin, () -> processItemInsertion(player, slot));
    }
    
    /**
     * Examples: 3 returns 3; 0 or 10 gives the range message; abc, 3.5 or a padded " 3" gives the
     * not-a-number message. Both failures return null.
     */
    private Integer parseSlotNumber(String message, Player player) {
        try {
            int slot = Integer.parseInt(message);
            if (slot < MIN_SLOT || slot > MAX_SLOT) {
                ZombiEraCore.playerInfo(player, "Slot number should be 1-9!");
                return null;
            }
            return slot;
        } catch (NumberFormatException exception) {
            ZombiEraCore.playerInfo(player, "This is not a number!");
            return null;
        }
    }
    
    /**
     * Maps the one-based slot to hotbar index slot - 1, so 1 reads index 0 and 9 reads index 8,
     * the equipment slot. Both stacks need custom model data, and only a main-hand base that
     * implements ItemInsertSlot performs the insertion.
     */
    private void processItemInsertion(Player player, int slot) {
        PlayerInventory inventory = player.getInventory();
        ItemStack mainHand = inventory.getItemInMainHand();
        ItemStack slotItem = inventory.getItem(slot - 1);
        
        if (!canInsertItem(mainHand, slotItem)) {
            return;
        }
        
        int handId = mainHand.getItemMeta().getCustomModelData();
        ItemBase mainItemBase = ZombiEraCore.getItemManager().getItemBase(handId);
        
        if (mainItemBase instanceof ItemInsertSlot itemInsertSlot) {
            itemInsertSlot.insertItem(player, slotItem);
        }
    }
    
    private boolean canInsertItem(ItemStack mainHand, ItemStack slotItem) {
        return hasCustomModelData(mainHand) && hasCustomModelData(slotItem);
    }
    
    // Chat and NPC methods  
    private void handleNormalChat(AsyncPlayerChatEvent event, Player player) {
        // Shows the message above the player's head for ZombiEraSettings.ABOVE_HEAD_MESSAGE_DELAY;
        // the chat event itself is not cancelled here.
        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
            .addAboveHeadMessage(player, event.getMessage(), ZombiEraSettings.ABOVE_HEAD_MESSAGE_DELAY);
    }
    
    /**
     * NPCs are looked up by entity id; unregistered villagers are ignored, and the event stays
     * uncancelled.
     */
    private void handleNPCInteraction(PlayerInteractEntityEvent event, Villager villager) {
        int entityId = villager.getEntityId();
        NPCBase npc = ZombiEraCore.getNPCManager().npcList.get(entityId);
        
        if (npc != null) {
            npc.getNpcHandler().openInventory(event.getPlayer(), npc);
        }
    }
}
