/*
 * Runs an auction house inside a 54-slot chest menu, where the inventory itself holds the view
 * state. Slot 0 marks the view (Browse, Sell or My Sold), slots 9–44 show up to 36 auction
 * entries, slot 45 is the previous-page arrow, slot 52 returns to the menu, and the lore of slot
 * 53 stores the current page number. inventoryClick routes clicks to the view builders, the paging
 * methods, buy and confirm. confirm moves an item into pricedItems, and a later setPrice call
 * lists it through DBAuctionHandler. buy finds the listing again from the id in its lore before
 * moving any money.
 */
package privomex.zombieracore.managers.npc.handlers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.npc.NPCHandler;
import privomex.zombieracore.managers.npc.gui.GUIElement;
import privomex.zombieracore.managers.npc.gui.GUIHelper;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.remote.database.handlers.AuctionViewType;
import privomex.zombieracore.remote.database.handlers.DBAuctionHandler;
import privomex.zombieracore.remote.database.views.AuctionItemView;

public class AuctionHandler implements NPCHandler
{
	// Items taken from the sell slot, waiting for the unit price the seller types in chat
	public static HashMap<UUID, ItemStack> pricedItems = new HashMap<>();

	/**
	 * Called from the Confirm button of the Sell view, where slot 22 is the open slot the seller
	 * drops the item into.
	 */
	public static void confirm(Inventory inventory, Player player)
	{
		ItemStack item = inventory.getItem(22);

		if (item == null) {
			ZombiEraCore.playerInfo(player, "Put the item you want to sell in the empty slot!");
			return;
		}

		inventory.setItem(22, null);
		// A player can hold only one pending item, so any earlier item still waiting for a price
		// goes back to the player's inventory.
		ItemStack pending = pricedItems.put(player.getUniqueId(), item);
		if (pending != null) player.getInventory().addItem(pending);
		player.closeInventory();
		ZombiEraCore.playerInfo(player, ChatColor.GOLD + "Write the unit price" + ChatColor.WHITE + ":");
	}

	// Returns true if the message was the price of an item to sell
	public static boolean setPrice(Player player, String message)
	{
		// The pending item is removed first, so any reply ends the wait, whether or not it parses.
		ItemStack item = pricedItems.remove(player.getUniqueId());

		// false tells the caller that the message was not a price, because the player had nothing
		// pending.
		if (item == null) return false;

		try {
			int price = Integer.parseInt(message);
			// A negative price goes through the same path as text that isn't a number, and the
			// item is returned.
			if (price < 0) throw new NumberFormatException();
			ItemMeta meta = item.getItemMeta();

			// Custom model data is stored as 0 when absent and the lore is joined with ";";
			// getAuctionItem rebuilds the item from these fields.
			DBAuctionHandler.addSale(meta.hasCustomModelData() ? meta.getCustomModelData() : 0, item.getType().toString(), meta.getDisplayName(), meta.hasLore() ? String.join(";", meta.getLore()) : "", item.getAmount(), price, player.getUniqueId().toString());
			ZombiEraCore.playerInfo(player, String.format("Your item is for sale for $ %s%s%s each!", ChatColor.GREEN, price, ChatColor.WHITE));
		} catch (NumberFormatException exception) {
			ZombiEraCore.playerInfo(player, "This is not a number!");
			player.getInventory().addItem(item);
		}
		return true;
	}

	public static void buy(Inventory inventory, ItemStack item, Player player)
	{
		// The last lore line is the one getAuctionDisplayItem appends, for example "Auction:
		// <42>", which gives id 42.
		String line = item.getItemMeta().getLore().get(item.getItemMeta().getLore().size() - 1);
		int id = Integer.parseInt(line.substring(line.indexOf("<") + 1, line.indexOf(">")));
		// The listing is looked up again on the page shown; if it was bought or moved off that
		// page meanwhile, it is not found.
		AuctionItemView auction = DBAuctionHandler.viewActiveAuctions(getCurrentPage(inventory), AuctionViewType.TIME_DESCEND).stream().filter(view -> view.getId() == id).findFirst().orElse(null);

		if (auction == null) {
			ZombiEraCore.playerInfo(player, "This item is no longer for sale!");
			loadPage(inventory, player);
			return;
		}

		// The whole stack is bought at once, for example a unit price of 5 with 16 items gives 80.
		double price = auction.getItemUnitPrice() * auction.getItemAmount();
		PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);

		if (ph.getBalance() < price) {
			ZombiEraCore.playerInfo(player, "You don't have enough balance for this!");
			return;
		}
		// Balance and free space are both checked before any balance changes, so a refusal leaves
		// both players as they were.
		if (player.getInventory().firstEmpty() == -1) {
			ZombiEraCore.playerInfo(player, "You need atleast one free slot in your inventory!");
			return;
		}

		ph.setBalance(ph.getBalance() - price);
		OfflinePlayer seller = Bukkit.getOfflinePlayer(UUID.fromString(auction.getSellerUUID()));

		if (seller.isOnline()) {
			PlayerHealth sellerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth((Player) seller);
			sellerHealth.setBalance(sellerHealth.getBalance() + price);
		} else {
			// The balance an offline player gets back when he joins
			File file = new File(ZombiEraCore.instance.getDataFolder(), String.format("/players/states/%s.yml", auction.getSellerUUID()));
			FileConfiguration config = YamlConfiguration.loadConfiguration(file);
			config.set("balance", config.getDouble("balance", 0) + price);
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The purchase is recorded before the item is handed over and the page reloaded, so the
		// refreshed page no longer shows it if the database lists only unsold auctions.
		DBAuctionHandler.addPurchase(auction.getId(), player.getUniqueId().toString());
		player.getInventory().addItem(getAuctionItem(auction));
		ZombiEraCore.playerInfo(player, String.format("You bought %s%s%s for $ %s%s%s.", ChatColor.AQUA, auction.getItemName(), ChatColor.WHITE, ChatColor.GREEN, price, ChatColor.WHITE));
		loadPage(inventory, player);
	}

	/**
	 * Reads the number after the last space of the Next Page arrow's lore, so "Current Page: 3"
	 * gives 3. Slot 53 must hold that arrow, which is the case in the Browse and My Sold views.
	 */
	public static int getCurrentPage(Inventory inventory)
	{
		String line = inventory.getItem(53).getItemMeta().getLore().get(0);
		return Integer.parseInt(line.substring(line.lastIndexOf(" ") + 1));
	}

	public static void pageNext(Inventory inventory, Player player)
	{
		// A page that is not full is the last one
		if (inventory.getItem(44).getType() == Material.GLASS_PANE) return;

		// The arrows are rewritten with the new page number before loadPage, because loadPage
		// reads the page back from slot 53.
		setCommonElements(inventory, getCurrentPage(inventory) + 1);
		loadPage(inventory, player);
	}

	public static void pagePrevious(Inventory inventory, Player player)
	{
		int currentPage = getCurrentPage(inventory);

		// Pages are counted from 0, so page 0 has no previous page.
		if (currentPage == 0) return;

		setCommonElements(inventory, currentPage - 1);
		loadPage(inventory, player);
	}

	/**
	 * The view marker in slot 0 decides whether the player's own sold auctions or all active ones
	 * are listed. The array has one entry per listing slot, so a page from the database must hold
	 * at most 36 entries.
	 */
	public static void loadPage(Inventory inventory, Player player)
	{
		ItemStack[] items = new ItemStack[36];
		List<AuctionItemView> auctions;

		if (GUIHelper.getGUIElement(inventory.getItem(0)) == GUIElement.MY_SOLD) {
			auctions = DBAuctionHandler.viewCustomSoldAuctions(getCurrentPage(inventory), AuctionViewType.TIME_DESCEND, player.getUniqueId().toString());
		} else {
			auctions = DBAuctionHandler.viewActiveAuctions(getCurrentPage(inventory), AuctionViewType.TIME_DESCEND);
		}

		for (int i = 0; i < auctions.size(); i++) {
			items[i] = getAuctionDisplayItem(auctions.get(i));
		}

		setPage(items, inventory);
	}

	/**
	 * Array index i goes to slot i+9. Empty entries become filler panes, which also clear what an
	 * earlier, fuller page left behind.
	 */
	public static void setPage(ItemStack[] items, Inventory inventory)
	{
		for (int i = 9; i < 45; i++) {
			if (items[i - 9] == null) inventory.setItem(i, getEmptySlotItem());
			else {
				inventory.setItem(i, items[i - 9]);
			}
		}
	}

	/**
	 * Used by Browse, My Sold and paging. The page number passed in is written into both arrows.
	 */
	public static void setCommonElements(Inventory inventory, int currentPage)
	{
		inventory.setItem(52, getMenuItem());	
		inventory.setItem(53, getPageNextItem(currentPage));
		inventory.setItem(45, getPreviousPageItem(currentPage));
		fillEmptySlots(inventory);
	}

	/**
	 * Only null slots are filled, so elements placed earlier stay where they are.
	 */
	public static void fillEmptySlots(Inventory inventory)
	{
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) == null) {
				inventory.setItem(i, getEmptySlotItem());
			}
		}
	}

	/**
	 * Starts at page 0 without listings; the caller follows with loadPage.
	 */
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

		// Every slot is filled first, then slot 22 is cleared again so it stays the one open drop
		// slot.
		fillEmptySlots(inventory);

		inventory.setItem(22, null);
		inventory.setItem(52, getMenuItem());
		// Confirm takes slot 53 in this view, so there is no page arrow here.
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
		// The main menu has no marker in slot 0, only the three view buttons in the middle row.
		Inventory inv = Bukkit.createInventory(null, 54, title);

		inv.setItem(21, getBrowseItem());
		inv.setItem(22, getSellItem());
		inv.setItem(23, getMySoldItem());

		fillEmptySlots(inv);

		return inv;
	}

	/**
	 * Rebuilds a real item from the stored auction fields. Custom model data 0 and an empty first
	 * lore entry both mean the original item had none.
	 */
	public static ItemStack getAuctionItem(AuctionItemView auction)
	{
		ItemStack item = new ItemStack(Material.valueOf(auction.getItemMaterial()), auction.getItemAmount());
		ItemMeta meta = item.getItemMeta();

		if (auction.getItemNBT() != 0) meta.setCustomModelData(auction.getItemNBT());
		meta.setDisplayName(auction.getItemName());
		if (!auction.getItemLore()[0].isEmpty()) meta.setLore(Arrays.asList(auction.getItemLore()));

		item.setItemMeta(meta);
		return item;
	}

	public static ItemStack getAuctionDisplayItem(AuctionItemView auction)
	{
		ItemStack item = getAuctionItem(auction);
		ItemMeta meta = item.getItemMeta();
		// The lore is copied into a new list before the trade lines are added.
		List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();

		lore.add(" ");
		lore.add(ChatColor.YELLOW + "Price: $ " + auction.getItemUnitPrice() + " each");
		lore.add(ChatColor.YELLOW + "Seller: " + Bukkit.getOfflinePlayer(UUID.fromString(auction.getSellerUUID())).getName());
		// This line must stay last, because buy reads the auction id from the final lore line.
		lore.add(ChatColor.GRAY + "Auction: <" + auction.getId() + ">");

		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Its single-space name makes GUIHelper report EMPTY_SLOT, and its GLASS_PANE type is what
	 * pageNext and the buy check in inventoryClick look for.
	 */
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
				// This name and the others below must match the strings GUIHelper compares
				// against.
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
		// Every click is cancelled unless a branch below allows it, so items can't be taken from
		// the menu.
		event.setCancelled(true);
		
		ItemStack currentItem = event.getCurrentItem();

		if(event.getClickedInventory() == null) return;

		// The sell slot of the Sell view takes the item to sell and gives it back
		if (event.getSlot() == 22 && GUIHelper.getGUIElement(event.getClickedInventory().getItem(0)) == GUIElement.SELL) {
			event.setCancelled(false);
			return;
		}

		if(currentItem == null) return;

		GUIElement element = GUIHelper.getGUIElement(currentItem);

		Player player = (Player) event.getWhoClicked();

		// An auction item in Browse, whatever its name
		if (event.getSlot() > 8 && event.getSlot() < 45 && GUIHelper.getGUIElement(event.getClickedInventory().getItem(0)) == GUIElement.BROWSE && currentItem.getType() != Material.GLASS_PANE) {
			buy(event.getClickedInventory(), currentItem, player);
			return;
		}

		if (element == null) return;

		switch (element) {
			case BROWSE:
				browse(event.getClickedInventory());
				loadPage(event.getClickedInventory(), player);
			break;
			case SELL:
				sell(event.getClickedInventory());
			break;
			case MY_SOLD:
				mySold(event.getClickedInventory());
				loadPage(event.getClickedInventory(), player);
			break;
			case MENU:
				// The contents are replaced in place instead of opening a new inventory, so the
				// same open view changes to the main menu.
				event.getClickedInventory().setContents(createGUIMenu(npc.getInventoryTitle()).getContents());
			break;
			case PAGE_NEXT:
				pageNext(event.getClickedInventory(), player);
			break;
			case PAGE_PREV:
				pagePrevious(event.getClickedInventory(), player);
			break;
			case CONFIRM:
				confirm(event.getClickedInventory(), player);
			break;
			default:
			break;
		}
	}
}
