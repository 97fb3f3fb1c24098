/*
 * Defines a placeable barbed-wire item built on a warped button, whose last lore line is a random
 * marker. The stack is built once by createItem and cached in thisItem. getItem then rewrites the
 * marker on every call and returns that same cached object, so a caller holding an earlier result
 * also sees the new marker. createItem sets the rarity-coloured name, the "Placeable" tag and the
 * first marker.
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

public class BarbedWire extends UsableItemBase {
    public BarbedWire() {
        super("Barbed Wire", 6600001, true);
    }

    public ItemStack getItem() {
        // The stack is built lazily on the first call; later calls reuse it.
        if (thisItem == null) {
            thisItem = createItem();
        }
        ItemMeta meta = thisItem.getItemMeta();
        // createItem always sets lore with at least the "Placeable" and marker lines, so this list
        // is not null for the cached stack.
        List<String> lore = meta.getLore();
        // Refresh the random marker line so the returned stack doesn't stack with earlier copies
        for (int i = 0; i < lore.size(); i++) {
            // The marker is found as the first line containing "$", because the decimal point is
            // replaced by "$": nextDouble gives a value in [0,1), so 0.4172 becomes "§0$4172".
            if (lore.get(i).contains("$")) {
                lore.set(i, "§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
                // getItemMeta returns a copy, so the edited lore must be written back through
                // setLore and setItemMeta or the stack keeps the old marker.
                meta.setLore(lore);
                thisItem.setItemMeta(meta);
                break;
            }
        }

        return thisItem;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.WARPED_BUTTON);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Placeable");
        lore.add("§" + String.valueOf(new Random().nextDouble()).replace(".", "$"));

        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
        return item;
    }
}
