/*
 * Places a "player_landmine" prop at the player's position when the item is used, and consumes the
 * item only if placement succeeds. There is no sneaking, claim or use-lock check before placing.
 */
package privomex.zombieracore.managers.props.items;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.ItemUtils;

public class LandmineItem extends UsableItemBase implements ItemBase {
    public LandmineItem(){
        super("Landmine", 6780104, true);
    }

    @Override
    public ItemStack getItem() {
        // Builds the template stack on the first call and hands out clones of it from then on.
        if (this.thisItem == null)
            thisItem = createItem();

        return thisItem.clone();
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.MOJANG_BANNER_PATTERN); 
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.getRarity()), this.getName()));
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Placeable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to place a landmine on the ground.");
        meta.setLore(lore);

        meta.setCustomModelData(getNBTTag());
        item.setItemMeta(meta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // placeProp returns null when it cannot place the prop. The player is then told, and the
        // landmine stays in hand.
        PropData prop = ZombiEraCore.getPropManager().placeProp(player, 4, "player_landmine");
        if (prop == null) {
            ZombiEraCore.playerInfo(player, ChatColor.RED + "Failed to place landmine. Try again later.");
            return;
        }

        // Clearing the main-hand slot comes after a successful placement only, so a failed attempt
        // never costs the item.
        player.getInventory().setItemInMainHand(null);
        ZombiEraCore.playerInfo(player, ChatColor.GREEN + "Landmine armed and ready!");
    }
}
