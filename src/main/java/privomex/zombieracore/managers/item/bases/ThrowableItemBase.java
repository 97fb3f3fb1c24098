/*
 * Base for throwable usable items; the constructor registers the instance in the item manager's
 * throwableItems under its dirName, and subclasses supply the collision handling.
 */
package privomex.zombieracore.managers.item.bases;

import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;

public abstract class ThrowableItemBase extends UsableItemBase {

    public Boolean stackable = false;

    public ThrowableItemBase(String name, Integer nbtId) {
        super(name, nbtId, true);
        ZombiEraCore.getItemManager().throwableItems.put(dirName, this);
    }

    public abstract void onCollisionHandle(Location collision);

    @Override
    public ItemStack getItem() {
        // The stack is created once and cached, and each call mutates and returns that same
        // instance.
        if (thisItem == null) thisItem = createItem();
        ItemMeta meta = thisItem.getItemMeta();
        List<String> lore = meta.getLore();
        // For non-stackable throwables, the first lore line containing "$" is rewritten as a
        // section sign plus a random double with "." turned into "$", so 0.25 becomes "§0$25".
        // Successive stacks therefore differ, and the marker stays findable on the next call.
        if(!stackable) {
            for (int i=0; i<lore.size(); i++) {
                if (lore.get(i).contains("$")) {
                    lore.set(i, "\u00a7" + String.valueOf(new Random().nextDouble()).replace(".", "$"));
                    meta.setLore(lore);
                    thisItem.setItemMeta(meta);
                    break;
                }
            }
        }
        return thisItem;
    }

    @Override
    public ItemStack createItem() {
        return null;
    }
}
