/*
 * Drives the NPC commands and the trader shop through a ZombiEraFixture over a temporary folder,
 * finding NPCs as Villager entities in the fixture world by their custom names. The first test
 * follows two NPCs through creation, a chunk unload and reload, a stop and restart over the same
 * folder, removal and a reload command, and checks npcs.yml along the way. The second writes a
 * shop config to npcs.yml, reloads, and opens the shop by interacting with the villager. It then
 * fires click events and reads the buyer's balance and item counts, matching items by custom model
 * data.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.PlayerHealth;
import standin.StandInPlayer;

class NpcTraderTest {

    /**
     * Every Villager in the fixture world, in the order the world lists its entities.
     */
    static List<Villager> villagers(ZombiEraFixture f) {
        return f.world.getEntities().stream().filter(e -> e instanceof Villager).map(e -> (Villager) e).toList();
    }

    static List<String> names(ZombiEraFixture f) {
        // Sorted so the assertions do not depend on entity order; a villager without a custom name
        // would put null in the list and make the sort throw.
        return villagers(f).stream().map(Villager::getCustomName).sorted().toList();
    }

    static Villager villager(ZombiEraFixture f, String name) {
        // Throws NoSuchElementException when no villager carries exactly this name; if several do,
        // the first one listed is returned.
        return villagers(f).stream().filter(v -> name.equals(v.getCustomName())).findFirst().orElseThrow();
    }

    /** The host's part of a click on a slot of the open window's top inventory. */
    static InventoryClickEvent click(StandInPlayer p, int slot, ClickType type) {
        // Slot type CONTAINER with a slot number below the top inventory's size addresses the shop
        // window itself, so slot 0 is the first shop item.
        InventoryClickEvent event = new InventoryClickEvent(p.getOpenInventory(), InventoryType.SlotType.CONTAINER, slot, type);
        // Dispatched synchronously, so by the time the event is returned every listener has run
        // and may have cancelled it.
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    static int count(StandInPlayer p, int nbt) {
        // Sums stack amounts rather than counting stacks: two matching stacks of 3 and 2 give 5,
        // and empty slots come back null and are skipped.
        return Arrays.stream(p.getInventory().getContents()).filter(Objects::nonNull)
                .filter(i -> i.hasItemMeta() && i.getItemMeta().hasCustomModelData() && i.getItemMeta().getCustomModelData() == nbt)
                .mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void npcsAreCreatedKeptAfterChunkReloadAndRestartRemovedAndReloaded(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        StandInPlayer admin = f.join("Alex", true);
        Location at = admin.getLocation();
        // The two words between the id and the last word end up as the name, as the later check
        // for 'Old Tom' shows.
        admin.performCommand("znpc create TRADER tr Old Tom default");
        admin.removePassenger(admin.getPassenger()); // as the project does before it moves a player
        admin.teleport(at.clone().add(4, 0, 0));
        admin.performCommand("znpc create AUCTION ah Auctioneer");
        assertEquals(List.of("Auctioneer", "Old Tom"), names(f));
        // The trader stays where the admin stood before the 4-block move, so creation takes the
        // caller's position at that moment.
        assertEquals(at.toVector(), villager(f, "Old Tom").getLocation().toVector());

        // Shifting a block coordinate right by 4 gives its chunk coordinate, 16 blocks per chunk:
        // block x 37 lies in chunk 2 and block x -1 in chunk -1.
        f.world.unloadChunk(at.getBlockX() >> 4, at.getBlockZ() >> 4);
        f.world.loadChunk(at.getBlockX() >> 4, at.getBlockZ() >> 4);
        // Each name appears exactly once after the reload and the manager still tracks two NPCs,
        // so none was lost or doubled.
        assertEquals(List.of("Auctioneer", "Old Tom"), names(f));
        assertEquals(2, ZombiEraCore.getNPCManager().npcList.size());

        f.stop();
        // A new fixture over the same folder must rebuild both NPCs from what the first run saved,
        // at the original position.
        f = new ZombiEraFixture(dir.toFile());
        assertEquals(List.of("Auctioneer", "Old Tom"), names(f));
        assertEquals(at.toVector(), villager(f, "Old Tom").getLocation().toVector());

        admin = f.join("Alex", true);
        admin.performCommand("znpc remove tr");
        assertEquals(List.of("Auctioneer"), names(f));
        File npcs = new File(f.plugin.getDataFolder(), "npcs.yml");
        // Removal also deletes the saved entry, so a later restart would not bring tr back.
        assertFalse(YamlConfiguration.loadConfiguration(npcs).isSet("npcs.entity.tr"));

        // The entity kept from before the reload must be dead afterwards while a villager of that
        // name still exists, so the reload replaces the entities.
        Villager before = villager(f, "Auctioneer");
        admin.performCommand("znpc reload");
        assertEquals(List.of("Auctioneer"), names(f));
        assertTrue(before.isDead());
        f.stop();
    }

    @Test
    void aTraderSellsAndBuysAtItsConfiguredPrices(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        // A buy price of -1 leaves the nail without a Buy line in its lore, and a right click on
        // its slot changes nothing.
        Files.writeString(new File(f.plugin.getDataFolder(), "npcs.yml").toPath(), """
                npcs:
                  config:
                    trader:
                      shop:
                        items:
                          bandage: {price: {buy: 10.0, sell: 4.0}, slot: 0}
                          nail: {price: {buy: -1, sell: 1.0}, slot: 1}
                """);
        StandInPlayer p = f.join("Steve", true);
        p.performCommand("znpc reload");
        p.performCommand("znpc create TRADER tr Trader shop");
        // Interacting with the villager opens the shop, whose top inventory is then read as the
        // shop window.
        Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, villager(f, "Trader")));
        Inventory shop = p.getOpenInventory().getTopInventory();
        assertTrue(shop.getItem(0).getItemMeta().getLore().stream().anyMatch(l -> l.contains("Buy: <10.0>")));
        assertFalse(shop.getItem(1).getItemMeta().getLore().stream().anyMatch(l -> l.contains("Buy:")));

        int bandage = ZombiEraCore.getItemManager().getItemBase("bandage").getNBTTag();
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p);
        // Worked trace: 15 - 10 = 5 after one purchase; the next purchase needs 10 with only 5
        // left, so it is refused and the balance stays 5.
        ph.setBalance(15.0);
        // A right click buys, and the event ends cancelled so the click does not take the shop
        // item out of the window.
        assertTrue(click(p, 0, ClickType.RIGHT).isCancelled());
        assertEquals(5.0, ph.getBalance());
        assertEquals(1, count(p, bandage));
        click(p, 0, ClickType.RIGHT);
        assertEquals(5.0, ph.getBalance());
        assertTrue(p.messages.get(p.messages.size() - 1).contains("enough balance"));
        // Slot 1 has no buy price, so a right click there leaves the balance at 5.
        click(p, 1, ClickType.RIGHT);
        assertEquals(5.0, ph.getBalance());

        // A left click sells the bandage at 4: 5 + 4 = 9, and the player holds no bandage
        // afterwards.
        click(p, 0, ClickType.LEFT);
        assertEquals(9.0, ph.getBalance());
        assertEquals(0, count(p, bandage));
        click(p, 0, ClickType.LEFT); // none left to sell
        assertEquals(9.0, ph.getBalance());
        // The absence of 'Could not pass event' in the console shows that no listener threw during
        // these clicks, including the sale attempted with nothing to sell.
        assertTrue(f.server.getConsoleSender().messages.stream().noneMatch(m -> m.contains("Could not pass event")));

        ph.setBalance(100.0);
        // All 36 storage slots are filled so the bought item has nowhere to go; the purchase is
        // refused with no charge and a free-slot message.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.STONE));
        click(p, 0, ClickType.RIGHT);
        assertEquals(100.0, ph.getBalance());
        assertTrue(p.messages.get(p.messages.size() - 1).contains("free slot"));
        f.stop();
    }
}
