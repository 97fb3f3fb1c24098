/*
 * Defines the can-opener item by building its stack: rarity-coloured name, "Use to open cans" tag,
 * custom model data from its NBT tag, and lore telling the player to place a closed can next to
 * it. It overrides no use handler, so any click handling comes from UsableItemBase.
 */
package privomex.zombieracore.managers.item.builtIn.misc;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class CanOpener extends UsableItemBase {

    public CanOpener() {
        super("Can Opener", 6600003, true);
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        // Describes the item in the lore; nothing in this class opens a can.
        lore.add(ChatColor.BLUE + "Use to open cans");
        lore.add("");
        lore.add(ChatColor.GRAY + "Note:");
        lore.add(ChatColor.YELLOW + "Put closed can and can opener next");
        lore.add(ChatColor.YELLOW + "to each other to open a can!");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }
}
