/*
 * Controls dropped items: barbed wire block drops are swapped for the custom barbed wire item or
 * suppressed, depending on settings. Items tagged as equipment never spawn, and every entity item
 * drop is cancelled.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;

public class EntityItemHandler {

    public void handleItemSpawn(ItemSpawnEvent event) {
        Item item = event.getEntity();
        ItemStack itemStack = item.getItemStack();

        // Handle barbed wire drops
        if (itemStack.getType() == Material.valueOf(ZombiEraSettings.BARBED_WIRE_BLOCK)) {
            // The configured block name goes through Material.valueOf on every item spawn, so it
            // must be a valid material name.
            if (ZombiEraSettings.BARBED_WIRE_DROP_ON_DESTROY){
                // The spawned stack is replaced in place, so the custom item drops where the block
                // item would have.
                itemStack = ZombiEraCore.getItemManager().getItemBase("barbedwire").getItem();
                item.setItemStack(itemStack); // Update the item stack
            }
            else event.setCancelled(true);
        }

        // Cancel item spawn for equipment items
        else if (itemStack.hasItemMeta()) {
            ItemMeta meta = itemStack.getItemMeta();
            // Equipment items are recognised by custom model data equal to the equipment base's
            // NBT tag.
            if (meta.hasCustomModelData() && meta.getCustomModelData() == ZombiEraCore.getItemManager().getItemBase("equipment").getNBTTag())
                event.setCancelled(true);
        }
    }

    public void handleItemDrop(EntityDropItemEvent event) {
        event.setCancelled(true);
    }
}
