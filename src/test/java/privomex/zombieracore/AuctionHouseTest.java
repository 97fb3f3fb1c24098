/*
 * Runs an auction house through the plugin's event handlers. Two players join one fixture server,
 * and an auction NPC is created by command; each test opens its menu by firing an entity-interact
 * event at that villager, then clicks slots. Stored sales are read back through DBAuctionHandler
 * and balances through the health manager, so assertions check the stored state as well as the
 * menu. The static fields are shared by every test. noSales empties the sale table before each
 * test, but player inventories carry over between tests.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static privomex.zombieracore.NpcTraderTest.click;
import static privomex.zombieracore.NpcTraderTest.count;
import static privomex.zombieracore.NpcTraderTest.villager;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.remote.database.handlers.AuctionViewType;
import privomex.zombieracore.remote.database.handlers.DBAuctionHandler;
import privomex.zombieracore.remote.database.views.AuctionItemView;
import standin.StandInPlayer;

class AuctionHouseTest {
    @TempDir
    static Path dir;
    /**
     * Built once in start and stopped in stop; the first player's handle is replaced after the
     * rejoin in anOfflineSellerIsPaidWhenHeComesBack.
     */
    static ZombiEraFixture f;
    static StandInPlayer alex, steve;
    /**
     * Custom model data of the bandage and nail item bases, used both to recognise the plugin's
     * items in inventories and as the item key of stored sales.
     */
    static int bandage, nail;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
        alex = f.join("Alex", true);
        steve = f.join("Steve", false);
        // Must run before any test, because open finds the villager by the name "Auction House"
        // that this command gives it.
        alex.performCommand("znpc create AUCTION ah Auction House");
        bandage = ZombiEraCore.getItemManager().getItemBase("bandage").getNBTTag();
        nail = ZombiEraCore.getItemManager().getItemBase("nail").getNBTTag();
    }

    @BeforeEach
    void noSales() {
        // Without this, sales added by one test would change the active-auction counts asserted in
        // another.
        DBAuctionHandler.removeAllSales();
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    Inventory open(StandInPlayer p) {
        // The event is dispatched synchronously, so the menu is already open when the top
        // inventory is read.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, villager(f, "Auction House")));
        return p.getOpenInventory().getTopInventory();
    }

    boolean chat(StandInPlayer p, String message) {
        // The true flag marks the event as asynchronous; a cancelled result means the plugin took
        // the message as input instead of letting it through as chat.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, p, message, new HashSet<>(Bukkit.getOnlinePlayers()));
        Bukkit.getPluginManager().callEvent(event);
        f.server.tick(1); // the price is taken on the main thread
        return event.isCancelled();
    }

    String name(Inventory inv, int slot) {
        // Throws on an empty slot, so callers use it only where an item is expected.
        return inv.getItem(slot).getItemMeta().getDisplayName();
    }

    /** Shift-click on the item in the player's inventory: not cancelled, so the host moves it to the free sell slot. */
    void shiftIntoSellSlot(StandInPlayer p) {
        // Finds the first bandage; with none present the scan runs off the inventory and throws,
        // so callers always place one first.
        int slot = 0;
        while (!isBandage(p.getInventory().getItem(slot))) slot++;
        // Maps the inventory index to the raw slot of the 54-slot view, where main rows 9–35
        // follow as raw 54–80 and the hotbar 0–8 as raw 81–89; for example, slot 9 gives 54 and
        // hotbar slot 3 gives 84.
        assertFalse(click(p, 54 + (slot < 9 ? slot + 27 : slot - 9), ClickType.SHIFT_LEFT).isCancelled());
        Inventory top = p.getOpenInventory().getTopInventory();
        // The click is not cancelled, so the test does the move itself: into the top inventory's
        // first empty slot, which must be the sell slot.
        top.setItem(top.firstEmpty(), p.getInventory().getItem(slot));
        p.getInventory().setItem(slot, null);
    }

    boolean isBandage(ItemStack item) {
        // An item without meta or custom model data is never counted as a bandage.
        return item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData() && item.getItemMeta().getCustomModelData() == bandage;
    }

    String lastMessage(StandInPlayer p) {
        // Throws if the player has received no message yet.
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void aPlayerSellsAnItemAtTheUnitPriceHeTypes() {
        Inventory inv = open(alex);
        click(alex, 22, ClickType.LEFT); // Sell
        assertFalse(click(alex, 22, ClickType.LEFT).isCancelled()); // the empty sell slot takes the item on the cursor
        click(alex, 53, ClickType.LEFT); // Confirm
        // Confirming with an empty sell slot only sends the prompt.
        assertTrue(lastMessage(alex).contains("Put the item"));

        // Slot 9 is the first main-inventory slot, so shiftIntoSellSlot clicks raw slot 54.
        alex.getInventory().setItem(9, ZombiEraCore.getItemManager().getItemBase("bandage").getItem());
        shiftIntoSellSlot(alex);
        click(alex, 53, ClickType.LEFT);
        // After confirming, the item is gone from the sell slot while the plugin waits for a typed
        // price.
        assertNull(inv.getItem(22));
        assertTrue(chat(alex, "lots"));
        assertEquals(1, count(alex, bandage)); // not a number: the item comes back

        open(alex);
        click(alex, 22, ClickType.LEFT);
        shiftIntoSellSlot(alex);
        click(alex, 53, ClickType.LEFT);
        // Fired with an empty recipient set and without a tick, to show that the message is
        // consumed at once but the sale is only written on the next tick.
        AsyncPlayerChatEvent price = new AsyncPlayerChatEvent(true, alex, "25", new HashSet<>());
        Bukkit.getPluginManager().callEvent(price);
        assertTrue(price.isCancelled());
        assertEquals(0, DBAuctionHandler.viewActiveAuctions(0, AuctionViewType.TIME_DESCEND).size()); // not on the chat thread
        f.server.tick(1);
        List<AuctionItemView> active = DBAuctionHandler.viewActiveAuctions(0, AuctionViewType.TIME_DESCEND);
        assertEquals(1, active.size());
        assertEquals(bandage, active.get(0).getItemNBT());
        assertEquals(25.0, active.get(0).getItemUnitPrice());
        assertEquals(alex.getUniqueId().toString(), active.get(0).getSellerUUID());
        assertEquals(0, count(alex, bandage));
        assertFalse(chat(alex, "hello")); // the next message is chat again

        // a second sale confirmed before the price gives the first item back; a negative price is refused
        for (int i = 0; i < 2; i++) {
            alex.getInventory().setItem(9, ZombiEraCore.getItemManager().getItemBase("bandage").getItem());
            open(alex);
            click(alex, 22, ClickType.LEFT);
            shiftIntoSellSlot(alex);
            click(alex, 53, ClickType.LEFT);
        }
        // Trace: the first pass leaves a bandage in the sell slot, and the second confirm returns
        // it, leaving 1 in the inventory; refusing "-5" then returns the second one, giving 2, and
        // the only active sale is still the one priced 25.
        assertEquals(1, count(alex, bandage));
        assertTrue(chat(alex, "-5"));
        assertEquals(2, count(alex, bandage));
        assertEquals(1, DBAuctionHandler.viewActiveAuctions(0, AuctionViewType.TIME_DESCEND).size());
    }

    @Test
    void aPlayerBrowsesPagesBuysAndTheSellerSeesItSold() {
        // Pages show slots 9–44, which is 36 listings, newest first: the bandage plus 35 nails
        // fill page one, and the 36th nail is alone on page two.
        String seller = alex.getUniqueId().toString();
        for (int i = 0; i < 36; i++) DBAuctionHandler.addSale(nail, "IRON_NUGGET", "Nail", "", 1, 2, seller);
        DBAuctionHandler.addSale(bandage, "PAPER", "Bandage", "Stops bleeding", 2, 10, seller);

        Inventory inv = open(steve);
        click(steve, 21, ClickType.LEFT); // Browse
        assertEquals("Bandage", name(inv, 9));
        assertTrue(inv.getItem(9).getItemMeta().getLore().contains("§eSeller: Alex"));
        assertEquals("Nail", name(inv, 44));
        click(steve, 53, ClickType.LEFT); // Next Page
        assertEquals("Nail", name(inv, 9));
        assertEquals(Material.GLASS_PANE, inv.getItem(10).getType());
        click(steve, 53, ClickType.LEFT); // no page after a page that is not full
        assertEquals("Nail", name(inv, 9));
        click(steve, 45, ClickType.LEFT); // Previous Page
        assertEquals("Bandage", name(inv, 9));

        PlayerHealth buyer = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(steve);
        PlayerHealth sellerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(alex);
        buyer.setBalance(15.0);
        click(steve, 9, ClickType.LEFT);
        assertTrue(lastMessage(steve).contains("enough balance"));
        buyer.setBalance(25.0);
        double before = sellerHealth.getBalance();
        int bandages = count(steve, bandage);
        // Trace with amount 2 at unit price 10: the buyer goes from 25 to 5, the seller gains 20
        // and the buyer gets 2 bandages; 15 was refused because it is below 20.
        click(steve, 9, ClickType.LEFT);
        assertEquals(5.0, buyer.getBalance());
        assertEquals(before + 20.0, sellerHealth.getBalance());
        assertEquals(bandages + 2, count(steve, bandage));
        // The sold listing leaves the browse view, so the first nail moves up to slot 9.
        assertEquals("Nail", name(inv, 9));
        assertEquals(36, DBAuctionHandler.viewActiveAuctions(0, AuctionViewType.TIME_DESCEND).size());

        inv = open(alex);
        click(alex, 23, ClickType.LEFT); // My Sold
        // Only the one sold listing appears under My Sold.
        assertEquals("Bandage", name(inv, 9));
        assertEquals(Material.GLASS_PANE, inv.getItem(10).getType());
        click(alex, 52, ClickType.LEFT); // Menu
        assertEquals("Browse", name(inv, 21));
    }

    @Test
    void anOfflineSellerIsPaidWhenHeComesBack() {
        DBAuctionHandler.addSale(bandage, "PAPER", "Bandage", "", 1, 7, alex.getUniqueId().toString());
        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(alex).setBalance(1.0);
        // The seller quits before the purchase, so the payment can't be credited to an online
        // player.
        f.server.quitPlayer(alex);
        PlayerHealth buyer = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(steve);
        buyer.setBalance(10.0);
        open(steve);
        click(steve, 21, ClickType.LEFT);
        click(steve, 9, ClickType.LEFT);
        // One bandage at unit price 7: 10 − 7 = 3.
        assertEquals(3.0, buyer.getBalance());
        // Rejoining gives a new player object, so the static handle is replaced.
        alex = f.join("Alex", true);
        // The 7 is credited on rejoin: 1 + 7 = 8.
        assertEquals(8.0, ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(alex).getBalance());
    }
}
