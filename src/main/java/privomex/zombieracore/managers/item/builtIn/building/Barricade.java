/*
 * Places a barricade block beside the clicked face when the player stands in their own land claim,
 * carries a build hammer and has enough nails. playerItemUseByEvent runs its checks in order,
 * deducts the nails through playerHasNailsCount, then ticks a UsingItemSession every server tick
 * while a hammering sound plays. On completion it sets the block to RED_GLAZED_TERRACOTTA and
 * records it through DBBlocksHandler.insertBlock with the owner's UUID; on interruption it stops
 * the sound and gives the nails back. BuildHammer undoes a placement by finding that block type
 * and deleting the same record.
 */
package privomex.zombieracore.managers.item.builtIn.building;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;

public class Barricade extends UsableItemBase {
    /**
     * A barricade is a placed block that is also stored in the database.
     * A build hammer picks it back up and returns the item to the player's inventory.
     */

    /**
     * How much nails does a player need to place a barricade?
     */
    public static int nailsRequired = 2;

    public Barricade() {
        super("Barricade", 2300029, true);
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
        lore.add(ChatColor.YELLOW + "Right click to place.");
        lore.add("");
        lore.add(ChatColor.GRAY + "Notes:");
        lore.add(ChatColor.YELLOW +String.format("Requires a build hammer and %s nails.", Barricade.nailsRequired));
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }


    /**
     * Looks only at the first stack, in inventory order, whose item base is the nail, and deducts
     * count from it when it holds enough. A shortfall on that stack returns false without looking
     * further. Example with count 2: stacks of 1 then 5 nails give false, while stacks of 5 then 1
     * leave 3 in the first and give true.
     */
    public boolean playerHasNailsCount(Player player, int count) {
        PlayerInventory inventory = player.getInventory();
        for (ItemStack item : inventory.getContents()) {
            if (item == null)
                continue;
            if (item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
                if (ZombiEraCore.getItemManager().getItemBase(item.getItemMeta().getCustomModelData()).getDirName().equals("nail")) {
                    if (item.getAmount() >= count) {
                        item.setAmount(item.getAmount() - count);
                        return true;
                    }
                    return false;
                }
            }
        }
        return false;
    }


    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        Player player = event.getPlayer();

        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        if (ph.isUsingItem()) {
            return;
        }

        // This runs before the checks below, so the use mark is set whether or not the placement
        // goes ahead.
        ph.startUsingItem(20);

        // Returns the claim prop covering the player's position, or null outside any claim; the
        // same instance is checked again for removal once the session ends.
        PropData pd = LandClaimerProp.isClaimed(player.getLocation());

        if (pd == null) {
            ZombiEraCore.playerInfo(player, "You can't place a barricade within no claimed land!");
            return;
        }

        // The claim owner's UUID is read from the "player" key of the claim's "database" metadata
        // object and compared as a string with the player's UUID.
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
            ZombiEraCore.playerInfo(player, "You can only place blocks within your land!");
            return;
        }

        if (block == null) {
            ZombiEraCore.playerInfo(player, "You can't use a barricade in an air!");
            return;
        }

        if (!block.getType().isSolid()) {
            ZombiEraCore.playerInfo(player, "You can't use a barricade on a non-solid block!");
            return;
        }

        if (!BuildHammer.hasPlayerBuildHammer(player)) {
            ZombiEraCore.playerInfo(player, "You need a build hammer to place a barricade!");
            return;
        }

        // The barricade goes into the block touching the clicked face, and that block must be air.
        Block blockToPlace = block.getRelative(event.getBlockFace());

        if (!blockToPlace.getType().equals(Material.AIR)) {
            ZombiEraCore.playerInfo(player, "You can't place a barricade here!");
            return;
        }

        // Distance is measured from the new block's location to the claim prop's location. For
        // example, an offset of (2, 0, 0) gives 2 and is refused, while (2, 1, 0) gives about 2.24
        // and is allowed.
        if (blockToPlace.getLocation().distance(pd.getLocation()) <= 2) {
            ZombiEraCore.playerInfo(player, "You can't place a barricade this close to your land claim!");
            return;
        }

        // The nails are taken at this point, before the session starts, which is why the
        // interrupted branch below adds them back.
        if (!playerHasNailsCount(player, Barricade.nailsRequired)) {
            ZombiEraCore.playerInfo(player, "You need 2 nails to place a barricade!");
            return;
        }

        UsingItemSession itemSession = new UsingItemSession(player, 120, this.getNBTTag(), 2);
        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "hammering");
        new BukkitRunnable() {
            public void run() {
                itemSession.tick();
                if (itemSession.isDone()) {
                    if (!itemSession.isInterrupted()) {
                        // The claim can be removed while the player is hammering, so the session
                        // re-checks the same PropData before placing.
                        if (pd.isRemoved()) {
                            ZombiEraCore.playerInfo(player, "You can't place a barricade with no land claim!");
                            this.cancel();
                            return;
                        }
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                                .addActionBarMessage(player.getName(), "Barricade placed!", 5);
                        blockToPlace.setType(Material.RED_GLAZED_TERRACOTTA);
                        player.getInventory().setItemInMainHand(null);
                        Location loc = blockToPlace.getLocation();
                        // The record stores the "land" kind, the block coordinates, the world name
                        // and the owner UUID; BuildHammer later deletes it by coordinates and
                        // world.
                        DBBlocksHandler.insertBlock("land", loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(),
                                loc.getWorld().getName(), playerUUID);
                    } else {
                        // On interruption, the hammering sound started before the session is
                        // stopped, and nailsRequired nails cloned from the nail item are returned.
                        ZombiEraCore.getSoundManager().stopSoundAtPlayer(player, "hammering");
                        ItemStack nail = ZombiEraCore.getItemManager().getItemBase("nail").getItem().clone();
                        nail.setAmount(Barricade.nailsRequired);
                        player.getInventory().addItem(nail);
                    }
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
    }
}
