/*
 * Lets the owner of a land claim register an unregistered, non-iron block as their own locked
 * door. The single item uses a fixed id and caches its stack in thisItem. On use, the clicked
 * block is first checked against the door manager. It is then checked against LandClaimerProp for
 * a claim whose "database" metadata names the player's UUID. Only then is the lock consumed and
 * addPlayerDoor called.
 */
package privomex.zombieracore.managers.item.builtIn.door.player;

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
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.managers.door.ZEDoorManager;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.misc.utils.ItemUtils;

public class PlayerLock extends UsableItemBase
{

    public PlayerLock()
    {
        super("Door Lock", 2300025, true);
        setMetaData("door", true);
    }

    @Override
    public ItemStack getItem()
    {
        // Built on first request and reused for every later call.
        if(thisItem == null) thisItem = createItem();
        return thisItem;
    }

    @Override
    public ItemStack createItem()
    {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to lock a door for yourself.");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event)
    {
        ZEDoorManager doorManager = ZombiEraCore.getDoorManager();
        Block doorBlock = event.getClickedBlock();
        ZDoor door = doorManager.getDoor(doorBlock);
        Player player = event.getPlayer();
        // Entered only when the block is both unregistered and not an iron door; an iron door
        // always gets the iron message, and any registered non-iron door gets "already locked".
        if(door == null && !doorBlock.getType().equals(Material.IRON_DOOR))
        {
            // A null result means no claim covers this location, so locking is refused.
            PropData pd = LandClaimerProp.isClaimed(doorBlock.getLocation());
            if(pd == null)
            {
                ZombiEraCore.playerInfo(player, "First you need to claim this land!");
                return;
            }
            JSONObject database = (JSONObject) pd.getPropMetaData("database");
            if(database == null) {
                ZombiEraCore.playerInfo(player, "Error, this land claimer has no database metadata!");
                return;
            }
            // The owner is matched by UUID string under the "player" key; a non-owner gets no
            // message and keeps the lock.
            if(database.get("player").equals(player.getUniqueId().toString()))
            {
                PlayerInventory playerInventory = player.getInventory();
                // The lock is removed from the main hand before the door is registered.
                playerInventory.setItemInMainHand(null);
                doorManager.addPlayerDoor(doorBlock, player);
                ZombiEraCore.playerInfo(player, "You locked the door.");
            }
        }
        else if(doorBlock.getType().equals(Material.IRON_DOOR))
        {
            ZombiEraCore.playerInfo(event.getPlayer(), "You can't lock iron door!");
        }
        else ZombiEraCore.playerInfo(event.getPlayer(), "Door is already locked!");
    }
}
