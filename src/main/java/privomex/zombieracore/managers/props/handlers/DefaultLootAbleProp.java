/*
 * Handles clicks on a lootable prop. Only a right click does anything: it opens the prop's loot
 * inventory for the clicking player, provided the prop is marked lootable. The three inventory
 * hooks are empty defaults for subclasses to override.
 */
package privomex.zombieracore.managers.props.handlers;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class DefaultLootAbleProp implements PropHandler
{
    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player)
    {
        if(!isRightClick)
            return;

        if(propData.isLootAble())
            propData.getLootAblePropData().openInventory(player);
    }

    public void onInventoryOpen(PropData pd)
    {

    }

    public void onInventoryClose(InventoryCloseEvent event, PropData pd)
    {

    }

    public void onInventoryClick(InventoryClickEvent event, PropData pd)
    {

    }
}
