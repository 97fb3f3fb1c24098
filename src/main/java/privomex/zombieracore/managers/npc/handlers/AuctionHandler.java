package privomex.zombieracore.managers.npc.handlers;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.npc.NPCHandler;
import privomex.zombieracore.managers.npc.gui.GUIElement;
import privomex.zombieracore.managers.npc.gui.GUIHelper;

public class AuctionHandler implements NPCHandler
{
	public static void confirm(Inventory inventory)
	{

	}

	public static void pageNext(Inventory inventory)
	{

	}

	public static void pagePrevious(Inventory inventory)
	{

	}

	public static void loadPage(Inventory inventory)
	{
		ItemStack[] items = new ItemStack[36];

		setPage(items, inventory);
	}

	public static void setPage(ItemStack[] items, Inventory inventory)
	{
		for (int i = 9; i < 45; i++) {
			if (items[i - 9] == null) inventory.setItem(i, getEmptySlotItem());
			else {
				inventory.setItem(i, items[i - 9]);
			}
		}
	}

	public static void setCommonElements(Inventory inventory, int currentPage)
	{
		inventory.setItem(52, getMenuItem());	
		inventory.setItem(53, getPageNextItem(currentPage));
		inventory.setItem(45, getPreviousPageItem(currentPage));
		fillEmptySlots(inventory);
	}

	public static void fillEmptySlots(Inventory inventory)
	{
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) == null) {
				inventory.setItem(i, getEmptySlotItem());
			}
		}
	}

	public static void browse(Inventory inventory)
	{
		inventory.clear();
		inventory.setItem(0, getBrowseItem());
		
		setCommonElements(inventory, 0);
	}

	public static void sell(Inventory inventory)
	{
		inventory.clear();
		inventory.setItem(0, getSellItem());

		fillEmptySlots(inventory);

		inventory.setItem(22, null);
		inventory.setItem(52, getMenuItem());
		inventory.setItem(53, getConfirmItem());
	}

	public static void mySold(Inventory inventory)
	{
		inventory.clear();
		inventory.setItem(0,getMySoldItem());

		setCommonElements(inventory, 0);
	}

	public static Inventory createGUIMenu(String title)
	{
		Inventory inv = Bukkit.createInventory(null, 54, title);

		inv.setItem(21, getBrowseItem());
		inv.setItem(22, getSellItem());
		inv.setItem(23, getMySoldItem());

		fillEmptySlots(inv);

		return inv;
	}

	public static ItemStack getEmptySlotItem()
	{
		return new ItemStack(Material.GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName(" ");

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getPageNextItem(int currentPage)
	{
		return new ItemStack(Material.ARROW) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Next Page");

				List<String> lore = new ArrayList<>();
				lore.add(ChatColor.WHITE + "Current Page: " + currentPage);

				meta.setLore(lore);

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getPreviousPageItem(int currentPage)
	{
		return new ItemStack(Material.ARROW) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Previous Page");

				List<String> lore = new ArrayList<>();
				lore.add(ChatColor.WHITE + "Current Page: " + currentPage);

				meta.setLore(lore);

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getMySoldItem()
	{
		return new ItemStack(Material.GRAY_STAINED_GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("My Sold");

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getSellItem()
	{
		return new ItemStack(Material.YELLOW_STAINED_GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Sell");

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getBrowseItem()
	{
		return new ItemStack(Material.GRAY_STAINED_GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Browse");

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getMenuItem()
	{
		return new ItemStack(Material.RED_STAINED_GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Menu");

				setItemMeta(meta);
			}
		};
	}

	public static ItemStack getConfirmItem()
	{
		return new ItemStack(Material.GREEN_STAINED_GLASS_PANE) {
			{
				ItemMeta meta = getItemMeta();
				meta.setDisplayName("Confirm");

				setItemMeta(meta);
			}
		};
	}

	@Override
	public void openInventory(Player player, NPCBase npc)
	{
		Inventory menu = createGUIMenu(npc.getInventoryTitle());
		player.openInventory(menu);
	}

	@Override
	public void inventoryClick(InventoryClickEvent event, NPCBase npc)
	{
		event.setCancelled(true);
		
		ItemStack currentItem = event.getCurrentItem();

		if(event.getClickedInventory() == null) return;
		if(currentItem == null) return;

		GUIElement element = GUIHelper.getGUIElement(currentItem);

		if (element == null) return;

		switch (element) {
			case BROWSE:
				browse(event.getClickedInventory());
				loadPage(event.getClickedInventory());
			break;
			case SELL:
				sell(event.getClickedInventory());
			break;
			case MY_SOLD:
				mySold(event.getClickedInventory());
			break;
			case MENU:
				event.getClickedInventory().setContents(createGUIMenu(npc.getInventoryTitle()).getContents());
			break;
			case PAGE_NEXT:
				pageNext(event.getClickedInventory());
			break;
			case PAGE_PREV:
				pagePrevious(event.getClickedInventory());
			break;
			case CONFIRM:
				confirm(event.getClickedInventory());
			break;
			default:
			break;
		}
	}
}
