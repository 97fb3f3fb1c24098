/*
 * Default battery handling for electrical items, storing charge as the item's capacity, where -1
 * means no battery is fitted. putBattery fills an empty item with the battery's capacity, and
 * takeOutBattery moves the remaining charge into a new battery given to the player.
 */
package privomex.zombieracore.managers.item.bases;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.misc.utils.ItemUtils;

public interface ItemElectricalBase {

    default boolean putBattery(ItemStack batteryItem, ItemStack electricalItem) {
        int capBattery = ItemUtils.getCapacity(batteryItem);
        int capElectricalItem = ItemUtils.getCapacity(electricalItem);
        // A battery is only accepted when none is fitted; otherwise the item is unchanged and
        // false is returned.
        if(capElectricalItem == -1) {
            ItemUtils.setCapacity(electricalItem, capBattery);
            return true ;
        }

        return false;
    }

    default void takeOutBattery(Player player, ItemStack item) {
        int itemCapacity = ItemUtils.getCapacity(item);
        if(itemCapacity != -1) {
            ItemUtils.setCapacity(item, -1);
            ItemStack batteryItem = ZombiEraCore.getItemManager().getItemBase("battery").getItem();
            ItemUtils.setCapacity(batteryItem, itemCapacity);
            player.getInventory().addItem(batteryItem);
        }
    }

    default boolean doesNeedBattery() { return false; }
}
