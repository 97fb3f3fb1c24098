/*
 * Claims land for the player by placing a "land_claimer" prop, after a chain of checks that each
 * message and return on failure. The checks are loaded health data, an item use already running,
 * the player's claim count from the database, an existing claim at the player's position and a
 * whitelisted restricted area. On success the prop gets the owner's UUID in its "database"
 * metadata, which is saved, and the item is then taken from the hand.
 */
package privomex.zombieracore.managers.props.items;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.remote.database.handlers.DBLocationsHandler;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;

public class LandClaimer extends UsableItemBase {

    public LandClaimer() {
        super("Land Claimer", 2300032, true);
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
        lore.add(ChatColor.YELLOW + "Right click to claim land!");
        meta.setLore(lore);

        meta.setCustomModelData(getNBTTag());
        item.setItemMeta(meta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        if (ph == null) {
            ZombiEraCore.playerInfo(player, "Error: Player health data not loaded yet.");
            return;
        }

        if (ph.isUsingItem()) return;
        // The use lock is taken before any check. It is therefore set even when a later check
        // rejects the claim, and a repeat click in the meantime is ignored without a message.
        ph.startUsingItem(20);

        int claimCount = DBPropHandler.landClaimerCountForPlayer(player);
        // -1 marks a failed count query. It has to be caught here, because -1 would pass the ">=
        // 1" test below as if the player had no claim.
        if (claimCount == -1) {
            ZombiEraCore.playerInfo(player, "Database error. Please try again later.");
            return;
        }

        // Any count of one or more blocks a new claim, so this check lets a player hold at most
        // one.
        if (claimCount >= 1) {
            ZombiEraCore.playerInfo(player, "You can only have one land claimed at a time. Remove your existing claim first.");
            return;
        }

        // isClaimed returns the claim prop covering the location or null, so any non-null result
        // means someone already owns this spot.
        if (LandClaimerProp.isClaimed(player.getLocation()) != null) {
            ZombiEraCore.playerInfo(player, "This land is already claimed!");
            return;
        }

        if (DBLocationsHandler.checkIfLocationWithinLocationWhiteListRadius(player.getLocation())) {
            ZombiEraCore.playerInfo(player, "You cannot claim land here \u2014 restricted area.");
            return;
        } 

        PropData prop = ZombiEraCore.getPropManager().placeProp(player, 4, "land_claimer");
        if (prop == null) {
            ZombiEraCore.playerInfo(player, "Failed to place land claimer. Try again later.");
            return;
        }

        Map<String, Object> metaData = new HashMap<>();
        // The owner is stored as a UUID string under "player". PlayerStorage compares this exact
        // string to decide who may build in the claim.
        metaData.put("player", player.getUniqueId().toString());
        prop.setPropMetaData("database", new JSONObject(metaData));

        ZombiEraCore.getPropManager().savePropMetaData(prop);

        // The item leaves the hand only after the prop is placed and its metadata saved.
        player.getInventory().setItemInMainHand(null);
        ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Land successfully claimed!");
    }
}
