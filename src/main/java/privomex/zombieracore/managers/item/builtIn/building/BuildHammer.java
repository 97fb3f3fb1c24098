/*
 * Lets the claim owner take back a barricade. Right-clicking a RED_GLAZED_TERRACOTTA block inside
 * their own claim deletes its database record, turns the block to air and returns a barricade item
 * plus Barricade.nailsRequired nails. The ownership checks mirror Barricade's: first the claim at
 * the player's position, then the owner UUID from the claim's database metadata, and finally the
 * clicked block must lie in that same claim. Barricade calls the static hasPlayerBuildHammer to
 * require a hammer before placing.
 */
package privomex.zombieracore.managers.item.builtIn.building;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;

public class BuildHammer extends UsableItemBase {
    /**
     * A build hammer is a tool which a player is required to place or start building things.
     */

    public BuildHammer() {
        super("Build Hammer", 2300030, true);
    }


    /**
     * Checks if the inventory has a build hammer.
     **/
    public static boolean hasPlayerBuildHammer(Player player) {
        PlayerInventory inventory = player.getInventory();
        for (ItemStack item : inventory.getContents()) {
            if (item == null)
                continue;
            // 2300030 is the same tag passed to the constructor and written as custom model data
            // by createItem, so the two must change together. A hammer anywhere in the inventory
            // counts, not only a held one.
            if (item.hasItemMeta() && item.getItemMeta().hasCustomModelData() && item.getItemMeta().getCustomModelData() == 2300030) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ItemStack getItem() {
        if (this.thisItem == null) {
            this.thisItem = this.createItem();
        }
        return this.thisItem;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.rarity), this.getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Building");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to pick up build structures. (barricades, storages, etc.)");
        lore.add("");
        lore.add(ChatColor.GRAY + "Notes:");
        lore.add(ChatColor.YELLOW + "Can only be used within your claimed land.");
        lore.add(ChatColor.YELLOW + "Is required to build structures. (barricades, ...)");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        Player player = event.getPlayer();
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        ZombiEraCore.debugInfo("Player is using build hammer.");
        if (ph.isUsingItem()) {
            return;
        }

        // The use mark is set before the claim checks, so it applies to every click that gets past
        // the isUsingItem gate.
        ph.startUsingItem(20);

        PropData pd = LandClaimerProp.isClaimed(player.getLocation());

        if (pd == null) {
            ZombiEraCore.playerInfo(player, "You can't place a barricade within no claimed land!");
            return;
        }

        JSONObject database = (JSONObject) pd.getPropMetaData("database");

        if (database == null) {
            ZombiEraCore.playerInfo(player, "Error. Please try again later. (database is null)");
            return;
        }

        final String playerUUID = (String) database.get("player");

        if (playerUUID == null) {
            ZombiEraCore.playerInfo(player, "Error. Please try again later. (player is null)");
            return;
        }

        if (!playerUUID.equals(player.getUniqueId().toString())) {
            ZombiEraCore.playerInfo(player, "You can only interact with build hammer within your claimed land!");
            return;
        }

        // Clicks on air or on any other block type end silently; only the block type that
        // Barricade places is picked up.
        if (block == null || !(block.getType().equals(Material.RED_GLAZED_TERRACOTTA))) {
            return;
        }

        // The claims are compared by reference, so this passes only when isClaimed returns the
        // very PropData found for the player's position.
        if (LandClaimerProp.isClaimed(block.getLocation()) != pd) {
            ZombiEraCore.playerInfo(player, "You can only interact with build hammer within your claimed land!");
            return;
        }

        // The record is matched by coordinates and world, the same values Barricade stored through
        // insertBlock.
        DBBlocksHandler.deleteBlockAt(block.getX(), block.getY(), block.getZ(), block.getWorld().getName());
        block.setType(Material.AIR);

        // What a full inventory can't take is dropped at the player's feet
        PlayerInventory inventory = player.getInventory();
        // The map returned by addItem holds only the leftover stacks, so its values are exactly
        // what gets dropped.
        inventory.addItem(ZombiEraCore.getItemManager().getItemBase("barricade").getItem()).values().forEach(item -> player.getWorld().dropItem(player.getLocation(), item));
        ItemStack nails = ZombiEraCore.getItemManager().getItemBase("nail").getItem().clone();
        // This refunds the same count Barricade deducted at placement, so placing and picking up
        // leaves the player's nail total unchanged.
        nails.setAmount(Barricade.nailsRequired);
        inventory.addItem(nails).values().forEach(item -> player.getWorld().dropItem(player.getLocation(), item));

        ZombiEraCore.playerInfo(player, "Barricade taken up!");
    }

}
