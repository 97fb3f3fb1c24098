/*
 * Defines a rag that is turned into a clean rag by looking at water. On a right click, it walks
 * the player's line of sight up to 5 blocks. The first water block found replaces the held item
 * with the item manager's "cleanrag" item. If no water is found, nothing happens.
 */
package privomex.zombieracore.managers.item.builtIn.medical;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class DirtyRag extends UsableItemBase {
    public DirtyRag()
    {
        super("Dirty Rag", 230006, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable");

        lore.add(ChatColor.WHITE + "Look at water and right click -> get Clean Rag");

        lore.add("");

        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to use.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        if (event.getAction().isRightClick()) {
            // A null transparent set makes only air see-through, so the list ends at the first
            // non-air block within 5 blocks. Water therefore counts only when it is the first
            // block the player's sight meets.
            List<Block> lineOfSight = event.getPlayer().getLineOfSight(null, 5);

            for (Block b : lineOfSight) {
                if (b.getType() == Material.WATER) {
                    // The whole main-hand slot is replaced by whatever the "cleanrag" entry
                    // returns. That key must exist in usableItems, or get returns null and getItem
                    // throws.
                    player.getInventory().setItemInMainHand(ZombiEraCore.getItemManager().usableItems.get("cleanrag").getItem());
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Dirty rag cleaned!", 10);
                    // Returns after the first match so that only one swap and one message happen
                    // per click.
                    return;
                }
            }
        }
    }
}
