/*
 * Contract for items into which a player can insert another item.
 */
package privomex.zombieracore.managers.item.bases;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface ItemInsertSlot {

    void insertItem(Player player, ItemStack item);
}
