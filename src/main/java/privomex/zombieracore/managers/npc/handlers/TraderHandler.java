/*
 * Handles a fixed-price NPC shop. openInventory places each configured item at its slot, with a
 * lore that holds prices in angle brackets. inventoryClick reads a price back from the clicked
 * item's lore, using "Sell" for a left click and "Buy" for a right click. sellItem or buyItem then
 * moves one unit, matched by custom model data, and changes the player's balance through the
 * health manager.
 */
package privomex.zombieracore.managers.npc.handlers;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.npc.NPCHandler;
import privomex.zombieracore.managers.npc.NPCTrader;
import privomex.zombieracore.managers.npc.config.NPCConfiguredItem;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public class TraderHandler implements NPCHandler
{
    @Override
    public void openInventory(Player player, NPCBase npc)
    {
        /*
         * Create the menu and set the items in their inventory slots.
         */
        Inventory inventory = Bukkit.createInventory(null,54,npc.getInventoryTitle());
        // The cast requires every NPC handled here to be an NPCTrader.
        NPCTrader npcTrader = (NPCTrader) npc;

        List<NPCConfiguredItem> items = npcTrader.getNpcTraderConfig().getAllItems();

        for(int i=0;i<items.size();i++)
        {
            NPCConfiguredItem configuredItem = items.get(i);
            // A clone is shown, so changes to the menu item do not touch the item cached in the
            // configuration.
            inventory.setItem(configuredItem.getSlot(),configuredItem.getItem().clone());
        } 
        player.openInventory(inventory);
    }

    /**
     * Takes one unit from the first stack in the player's inventory whose custom model data equals
     * nbtId, then credits sellPrice. If no stack matches, nothing happens and no message is sent.
     */
    public void sellItem(Integer nbtId, Double sellPrice, Player player)
    {
        PlayerInventory playerInv = player.getInventory();
        for(int i=0;i<playerInv.getSize();i++)
        {
            ItemStack item = playerInv.getItem(i);
            if(item == null) continue;
            if(!item.hasItemMeta()) continue;
            if(!item.getItemMeta().hasCustomModelData()) continue;
            int id = item.getItemMeta().getCustomModelData();

            // Check if the item with the NBT id is found, else continue
            if(id != nbtId) continue;
            
            /*
             * The following block of code checks
             * if the item we're working with is
             * 1 stack or more.
             */
            if (item.getAmount() > 1)
            {
                item.setAmount(item.getAmount() - 1);
                playerInv.setItem(i, item);
            } else {
                playerInv.setItem(i, null);
            }

            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            ph.setBalance(ph.getBalance() + sellPrice);

            ZombiEraCore.playerInfo(player,String.format("Added $ %s%s%s to your balance!",ChatColor.GREEN,sellPrice,ChatColor.WHITE));
            // Stopping here means that only one unit is sold per click, even if several stacks
            // match.
            break;
        }
    }

    /**
     * Adds one copy of the item whose id is nbtId once the balance and a free slot are confirmed,
     * then deducts buyPrice. A shortage of either changes nothing.
     */
    public void buyItem(Integer nbtId, Double buyPrice, Player player)
    {
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

        if (ph.getBalance() < buyPrice)
        {
            ZombiEraCore.playerInfo(player, "You don't have enough balance for this!");
            return;
        }
            
        if(player.getInventory().firstEmpty() != -1)
        {
            ItemStack item = ZombiEraCore.getItemManager().getItemBase(nbtId).getItem();
            player.getInventory().addItem(item);
            ph.setBalance(ph.getBalance() - buyPrice);
            ZombiEraCore.playerInfo(player,String.format("You bought %s%s%s for $ %s%s%s.",ChatColor.AQUA,item.getItemMeta().getDisplayName(),ChatColor.WHITE,ChatColor.GREEN,buyPrice,ChatColor.WHITE));
        } else {
            ZombiEraCore.playerInfo(player,"You need atleast one free slot in your inventory!");
        }
    }

    /**
     * Returns the number between "<" and ">" on the first lore line that contains filter; for
     * example "Sell: <12.5>" gives 12.5. The match is case-sensitive, so the lowercase
     * "buy"/"sell" instruction lines never match. null means the price line is absent, which
     * happens when NPCConfiguredItem left out a negative price.
     */
    public Double getPrice(String filter,ItemStack item)
    {
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.getLore();
        for(int i=0;i<lore.size();i++)
        {
            String line = lore.get(i);

            if(line.contains(filter))
            {
                return Double.parseDouble(line.substring(line.indexOf("<")+1,line.indexOf(">")));
            }
        }

        return null;
    }

    @Override
    public void inventoryClick(InventoryClickEvent event, NPCBase npc)
	{
        // Clicks in the player's own inventory are not handled or cancelled, so players can still
        // move their items.
        if(event.getClickedInventory() != event.getInventory()) return;

        event.setCancelled(true);
		int slot = event.getSlot();
		ItemStack item = event.getInventory().getItem(slot);

        if(item == null) return;

		if(event.isLeftClick())
		{
    		Double sellPrice = getPrice("Sell",item);
            if(sellPrice == null) return;

            sellItem(item.getItemMeta().getCustomModelData(),sellPrice,(Player) event.getWhoClicked());
            return;
        }

        if(event.isRightClick())
        {
            Double buyPrice = getPrice("Buy", item);
            if (buyPrice == null) return;

            buyItem(item.getItemMeta().getCustomModelData(),buyPrice,(Player) event.getWhoClicked());
            return;
		}
	}

    
}
