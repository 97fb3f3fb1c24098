/*
 * One class serves many junk items. Each instance gets its id, name, directory, drop weight and
 * rarity from the constructor and becomes a stick named in its rarity colour with a "Junk" tag.
 * getItem builds a new stack on every call instead of returning a cached one.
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

public class Junk extends UsableItemBase
{

    public Junk(Integer nbt_id, String name, String dirName, Integer dropWeight, String rarity) {
        // The arguments are passed on in a different order than they are received: name, id,
        // rarity, weight, directory.
        super(name, nbt_id, rarity, dropWeight, dirName);
    }

    @Override
    public ItemStack getItem() {
        // A new stack on each call, so changing one returned stack never affects another.
        return this.createItem();
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.rarity), this.getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Junk");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }
}
