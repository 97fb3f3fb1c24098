/*
 * Creates the empty water canteen item, with a rarity-coloured name, fill instructions in its lore
 * and its numeric tag stored as custom model data. No use behaviour is defined in this class.
 */
package privomex.zombieracore.managers.item.builtIn.misc.watercanteen;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class WaterCanteenEmpty extends UsableItemBase {

    public WaterCanteenEmpty() {
        super("Water Canteen Empty", 2300013, true);
    }

    @Override
    public ItemStack createItem() {

        // The filled canteen and the repair kits use this same material, so only the custom model
        // data set below tells these items apart.
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Fill-able");
        lore.add(ChatColor.WHITE + "Can be filled with" + " water");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click at water pump to fill!");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);

        return item;
    }

}
