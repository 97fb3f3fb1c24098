package privomex.zombieracore.managers.npc.config;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;

/* 
 * Configured NPC items that regard items that
 * this NPC has for sale. Each item has a 
 * buy price and a sell price.
 * 
 */
public class NPCConfiguredItem
{
    ItemStack item;
    String itemString;
    Double buyPrice;
    Double sellPrice;
    Integer slot;

    public NPCConfiguredItem(String itemString, Double buyPrice,Double sellPrice,Integer slot)
    {
        this.itemString = itemString;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        // The item and its lore are built once, here, so the prices shown are fixed at
        // construction.
        this.item = createItem();
        this.slot = slot;
    }

    public Integer getSlot()
    {
        return this.slot;
    }

    public ItemStack getItem()
    {
        if(item == null) item = createItem();
        return item;
    }

    public ItemStack createItem()
    {
        // Clone the base item from the ItemBase class.
        ItemStack item = ZombiEraCore.getItemManager().getItemBase(this.itemString).getItem().clone();

        /**
         * Adding buy and sell info to the item.
         */
        ItemMeta meta = item.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
		lore.add(" ");
		lore.add(ChatColor.GRAY + "Trade info:");
		lore.add(ChatColor.YELLOW + "Right click to buy 1.");
		lore.add(ChatColor.YELLOW + "Left click to sell 1.");
		lore.add(" ");

		// A negative price leaves out its line; TraderHandler.getPrice then finds no "Sell" or
		// "Buy" line and that click does nothing.
		if (this.sellPrice >= 0) {
			// The angle brackets delimit the number that TraderHandler.getPrice parses back, e.g.
			// "Sell: <2.5>" gives 2.5.
			lore.add(ChatColor.YELLOW + "Sell: <" + sellPrice + ">");
		}
		if (this.buyPrice >= 0) {
			lore.add(ChatColor.YELLOW + "Buy: <" + buyPrice + ">");
		}
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
