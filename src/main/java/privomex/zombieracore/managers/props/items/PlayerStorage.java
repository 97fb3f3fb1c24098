/*
 * Places a storage prop inside the player's own land claim after a timed hammering action. The
 * handler checks loaded health data and the use lock, finds the claim at the player's position,
 * compares the owner UUID in its "database" metadata, written by LandClaimer, with the player, and
 * requires a Build Hammer. A task then runs every tick until the UsingItemSession is done. It
 * stops the hammering sound, rechecks the claim, places the "player_storage" prop and saves the
 * owner with an empty serialized inventory. Every path that ends the task calls cancel, so the
 * timer stops.
 */
package privomex.zombieracore.managers.props.items;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.managers.item.builtIn.building.BuildHammer;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.utils.ItemUtils;

public class PlayerStorage extends UsableItemBase {

    public PlayerStorage() {
        super("Player Storage", 2300031, true);
    }
    
    @Override
    public ItemStack getItem() {
        if (this.thisItem == null)
            thisItem = createItem();

        return thisItem.clone();
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN); 
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.getRarity()), this.getName()));
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Building");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right-click to place!");
        lore.add(ChatColor.YELLOW + "It must be within your land claim.");
        lore.add(ChatColor.YELLOW + "You can pick this up by left-clicking with a Build Hammer.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Notes:");
        lore.add(ChatColor.YELLOW+"You need a Build Hammer to place this!");
        meta.setLore(lore);

        meta.setCustomModelData(getNBTTag());
        item.setItemMeta(meta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // Get player health manager
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        if (ph == null) {
            ZombiEraCore.playerInfo(player, "Error: player data not found.");
            return;
        }

        if (ph.isUsingItem()) return;     // Prevent double triggers
        // The lock is set before the claim and hammer checks, so a rejected attempt still holds
        // it.
        ph.startUsingItem(20);

        // Check land claim validity
        PropData claimData = LandClaimerProp.isClaimed(player.getLocation());
        if (claimData == null) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "You can only place this within your land claim.");
            return;
        }

        // The cast relies on the "database" entry being a JSONObject, as LandClaimer stores it.
        // Missing metadata ends with a message.
        JSONObject claimMeta = (JSONObject) claimData.getPropMetaData("database");
        if (claimMeta == null) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "Error: claim metadata missing. Try again later.");
            return;
        }

        String claimOwnerUUID = (String) claimMeta.get("player");
        if (claimOwnerUUID == null) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "Error: invalid claim data. Try again later.");
            return;
        }

        // Ownership is a string comparison of UUIDs. It is checked once here and not again when
        // the hammering finishes.
        if (!player.getUniqueId().toString().equals(claimOwnerUUID)) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "You can only place this inside your own land claim.");
            return;
        }

        // Check if player has a Build Hammer to place
        if (!BuildHammer.hasPlayerBuildHammer(player)) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "You need a Build Hammer to place this!");
            return;
        }

        // The session is created before the task starts, and the task only drives it through tick,
        // isDone and isInterrupted.
        UsingItemSession itemSession = new UsingItemSession(player, 120, getNBTTag(), 2);
        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "hammering");

        // With delay 1 and period 1, run() fires on every server tick, starting one tick from now,
        // until cancel is called.
        new BukkitRunnable() {
            public void run() {
                itemSession.tick();

                // While the session is not done, the task returns without cancelling, so it keeps
                // ticking.
                if (!itemSession.isDone())
                    return;

                ZombiEraCore.getSoundManager().stopSoundAtPlayer(player, "hammering");

                // An interrupted session ends silently: the sound has been stopped, nothing is
                // placed and the item stays in hand.
                if (itemSession.isInterrupted()) {
                    cancel();
                    return;
                }

                // claimData was captured before the wait, and the claim may have been removed
                // during the hammering, so it is rechecked before placing.
                if (claimData.isRemoved()){
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "You no longer have a land claim!");
                    cancel();
                    return;
                }
                
                // Place Player Storage
                PropData storage = ZombiEraCore.getPropManager().placeProp(player, 4, "player_storage");
                if (storage == null) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "Failed to place storage. Try again later.");
                    cancel();
                    return;
                }

                // Setup blank inventory metadata
                Map<String, Object> metaMap = new HashMap<>();
                metaMap.put("player", player.getUniqueId().toString());

                // A null holder with 54 slots gives six rows of nine. It is serialized while
                // empty, so the new storage starts with no items.
                Inventory inventory = Bukkit.createInventory(null, 54);
                metaMap.put("storage", ItemUtils.serializeInventory(inventory));

                storage.setPropMetaData("database", new JSONObject(metaMap));
                ZombiEraCore.getPropManager().savePropMetaData(storage);

                // The item is consumed only after the storage is placed and its metadata saved.
                player.getInventory().setItemInMainHand(null);
                ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Storage placed successfully!");
                cancel();
            }
        }.runTaskTimer(ZombiEraCore.instance, 1, 1);
    }
}
