/*
 * Maps a menu item to its GUIElement by its exact display name, checked in a fixed order, and
 * returns null for items without a display name or with an unrecognised one.
 */
package privomex.zombieracore.managers.npc.gui;

import org.bukkit.inventory.ItemStack;

public final class GUIHelper
{
	public static GUIElement getGUIElement(ItemStack item)
	{
		if(item == null) return null;
		if(!item.hasItemMeta()) return null;
		if(!item.getItemMeta().hasDisplayName()) return null;

		String name = item.getItemMeta().getDisplayName();
		
		if(name.equals("Browse")) return GUIElement.BROWSE;	
		if(name.equals("Sell")) return GUIElement.SELL;
		if(name.equals("My Sold")) return GUIElement.MY_SOLD;
		if(name.equals("Menu")) return GUIElement.MENU;
		// Names that contain a space but are real buttons ("My Sold", "Next Page", "Previous
		// Page") are matched above, so they never reach the single-space filler check below.
		if(name.contains("Next Page")) return GUIElement.PAGE_NEXT;
		if(name.contains("Previous Page")) return GUIElement.PAGE_PREV;
		if(name.contains(" ")) return GUIElement.EMPTY_SLOT;
		if(name.equals("Confirm")) return GUIElement.CONFIRM;
		
		return null;
	}
}
