/*
 * Defines a usable shield item with a rarity-coloured name and a right-click usage hint in its
 * lore; createItem builds a fresh stack on each call.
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

public class Shield extends UsableItemBase {

    /**
     * The constructor reads this value once, so reassigning it affects only Shield objects
     * constructed afterwards.
     */
    public static Integer NBTId = 1110001;

    public Shield() {
        super("Shield", NBTId, true);
    }

    @Override
    public ItemStack createItem() {

        ItemStack item = new ItemStack(Material.SHIELD);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to protect!");

        itemMeta.setLore(lore);
        // The numeric tag goes into custom model data, which item-manager lookups such as
        // getItemBase(id) use to match a stack back to its item.
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);

        return item;
    }

}
