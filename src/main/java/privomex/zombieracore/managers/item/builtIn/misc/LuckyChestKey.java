/*
 * Defines the lucky chest key by building its stack only: rarity-coloured name, "Miscellaneous"
 * tag, custom model data from its id, and lore telling the player to right-click a lucky chest.
 * Its id is kept in the public static NBTId, so other code can compare against it without creating
 * a key. The class overrides no use handler, so opening a chest is handled elsewhere.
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

public class LuckyChestKey extends UsableItemBase {
    /**
     * Passed to the super constructor. Changing it before a key is constructed changes that key's
     * id and its custom model data.
     */
    public static Integer NBTId = 2300024;

    public LuckyChestKey() {
        super("Lucky Chest Key", NBTId, true);
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Miscellaneous");
        lore.add(ChatColor.WHITE + "This key is rare!");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click at lucky chest to open it.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }
}
