/*
 * Builds a placeable grindstone item whose name is coloured by its rarity and whose numeric tag is
 * stored as custom model data. getItem builds one ItemStack, caches it, and rewrites its hidden
 * random lore line on every call.
 */
package privomex.zombieracore.managers.item.builtIn.misc;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Sandbag extends UsableItemBase {

    public Sandbag() {
        super("Sandbag", 6600002, true);
    }

    @Override
    public ItemStack getItem() {
        if(thisItem == null) {
            thisItem = createItem();
        }
        // Scans the cached stack's lore for the first line containing "$" and stops after
        // rewriting it. A roll of 0.25, for example, becomes the colour character followed by
        // 0$25, so the "$" is still there for the next call to find.
        ItemMeta meta = thisItem.getItemMeta();
        List<String> lore = meta.getLore();
        for(int i = 0; i < lore.size(); i++) {
            if(lore.get(i).contains("$")) {
                // Re-roll the hidden random line so each handed-out item differs
                lore.set(i, ChatColor.COLOR_CHAR + String.valueOf(new Random().nextDouble()).replace(".", "$"));
                meta.setLore(lore);
                thisItem.setItemMeta(meta);
                break;
            }
        }
        // The same cached stack comes back on every call, so the rewritten lore also shows through
        // every earlier reference to it.
        return thisItem;
    }

    @Override
    public ItemStack createItem() {

        ItemStack item = new ItemStack(Material.GRINDSTONE);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Placeable");

        // Hidden random line, marked by "$", replaced on every getItem()
        lore.add(ChatColor.COLOR_CHAR + String.valueOf(new Random().nextDouble()).replace(".", "$"));
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());

        item.setItemMeta(itemMeta);
        return item;
    }

}
