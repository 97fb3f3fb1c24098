/*
 * Exercises usable items and /zgive on one fixture, with each test joining its own op. Items are
 * fired through interact events, and chat answers go through AsyncPlayerChatEvent. Several items
 * ask which inventory slot to act on, and the typed answer is that slot's index plus one: "1"
 * reaches slot 0. Item state is read back through ItemUtils capacity and durability and through
 * custom model data, and the tests run ticks wherever the plug-in finishes work on a later server
 * tick.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInPlayer;
import standin.StandInPlayerInventory;

class UsableItemsTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static void give(StandInPlayer p, String... items) {
        // One /zgive per name, in order, so into an empty inventory they fill slots 0, 1, 2 and
        // onwards, which the tests rely on.
        for (String item : items) p.performCommand("zgive " + p.getName() + " " + item);
    }

    static void click(StandInPlayer p, Action action, Block block) {
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), block, BlockFace.UP));
    }

    static void chat(StandInPlayer p, String message) {
        // The event is built as asynchronous but is called on the test thread.
        Bukkit.getPluginManager().callEvent(new AsyncPlayerChatEvent(true, p, message, new HashSet<>()));
    }

    static int nbt(ItemStack item) {
        return item.getItemMeta().getCustomModelData();
    }

    static boolean told(StandInPlayer p, String text) {
        // Checks both chat messages and action bars.
        return p.messages.stream().anyMatch(m -> m.contains(text)) || p.actionBars.stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void zgiveCompletesItemNamesGivesCannedFoodOpenOrClosedAndAnswersAnUnknownPlayer() {
        StandInPlayer p = f.join("Alex", true);
        List<String> names = f.server.tabComplete(p, "zgive Alex ");
        assertTrue(names.containsAll(List.of("bandage", "grenade", "ak47", "machete", "nail", "pistolammobox", "canned_beans_closed")));
        // The open form is listed once, next to a separate closed name.
        assertEquals(1, names.stream().filter("canned_beans"::equals).count());
        for (String name : names) {
            // Cleared before each give so every completion has room and must answer "given".
            p.getInventory().clear();
            give(p, name);
            assertTrue(p.messages.get(p.messages.size() - 1).contains("given"), name);
        }
        // Two ticks let any work queued by the gives run before the inventory is cleared.
        f.server.tick(2);
        p.getInventory().clear();

        give(p, "canned_beans", "canned_beans_closed");
        // Slot 0 holds the open can and slot 1 the closed one; the two values differ so the forms
        // can be told apart.
        assertEquals(7730102, nbt(p.getInventory().getItem(0)));
        assertEquals(7730101, nbt(p.getInventory().getItem(1)));

        p.performCommand("zgive Nobody bandage");
        // A player who is not online gets a reply instead of an item.
        assertTrue(p.messages.get(p.messages.size() - 1).contains("not online"));
    }

    @Test
    void aBatteryTypedIntoFlashlightAndTaserLightsStunsDrainsAndComesBackOut() {
        StandInPlayer p = f.join("Bob", true);
        ZombiEraCore.getSpawnManager().tpPlayer(p, new Location(f.world, 6.5, f.world.getHighestBlockYAt(6, 6) + 1, 6.5));
        StandInPlayerInventory inv = p.getInventory();
        // Slot 0 flashlight, slot 1 taser, slot 2 battery.
        give(p, "flashlight", "taser", "battery");
        // The battery's charge is read before it is used.
        int charge = ItemUtils.getCapacity(inv.getItem(2));
        inv.setHeldItemSlot(2);
        click(p, Action.RIGHT_CLICK_AIR, null);
        // "1" picks slot 0, the flashlight.
        chat(p, "1");
        assertNotNull(inv.getItem(2)); // not on the chat thread: the server puts it in at its next tick
        f.server.tick(1);
        assertNull(inv.getItem(2));
        assertEquals(charge, ItemUtils.getCapacity(inv.getItem(0)));

        inv.setHeldItemSlot(0);
        click(p, Action.RIGHT_CLICK_AIR, null);
        f.server.tick(2);
        // The block above the one at the player's feet, where the light is put.
        Block head = p.getLocation().getBlock().getRelative(BlockFace.UP);
        assertEquals(Material.LIGHT, head.getType());
        f.server.tick(130);
        // Holding empty slot 5 turns the light off, and the head block goes back to air after 130
        // lit ticks.
        inv.setHeldItemSlot(5);
        f.server.tick(2);
        assertEquals(Material.AIR, head.getType());
        head.setType(Material.WATER); // lit with the head under water: the water stays when it is turned off
        inv.setHeldItemSlot(0);
        click(p, Action.RIGHT_CLICK_AIR, null);
        f.server.tick(2);
        inv.setHeldItemSlot(5);
        f.server.tick(2);
        assertEquals(Material.WATER, head.getType());
        head.setType(Material.AIR);
        int left = ItemUtils.getCapacity(inv.getItem(0));
        // Lighting drained charge but did not empty the battery.
        assertTrue(left < charge && left > 0);

        inv.setHeldItemSlot(0);
        click(p, Action.LEFT_CLICK_AIR, null);
        // A left click takes the battery out: the flashlight reads -1 and the battery returns to
        // slot 2 with the charge left.
        assertEquals(-1, ItemUtils.getCapacity(inv.getItem(0)));
        assertEquals(left, ItemUtils.getCapacity(inv.getItem(2)));

        inv.setHeldItemSlot(2);
        click(p, Action.RIGHT_CLICK_AIR, null);
        // "2" picks slot 1, the taser.
        chat(p, "2");
        StandInPlayer target = f.join("Carl", false);
        // Carl, not an op, stands three blocks away along +z, in front of the shot.
        ZombiEraCore.getSpawnManager().tpPlayer(target, p.getLocation().add(0, 0, 3));
        inv.setHeldItemSlot(1);
        click(p, Action.RIGHT_CLICK_AIR, null);
        assertTrue(target.hasPotionEffect(PotionEffectType.SLOW) && target.getHealth() < 20);
        // One taser shot costs 20 charge.
        assertEquals(left - 20, ItemUtils.getCapacity(inv.getItem(1)));
    }

    @Test
    void theLighterSetsFireUsingGasAndTheCanisterRefillsIt() {
        StandInPlayer p = f.join("Dan", true);
        StandInPlayerInventory inv = p.getInventory();
        // Slot 0 lighter, slot 1 canister.
        give(p, "lighter", "gascanister");
        Block ground = f.world.getHighestBlockAt(p.getLocation().add(4, 0, 4));
        click(p, Action.RIGHT_CLICK_BLOCK, ground);
        assertEquals(Material.FIRE, ground.getRelative(BlockFace.UP).getType());
        // One fire costs one unit of gas: 10 becomes 9.
        assertEquals(9, ItemUtils.getCapacity(inv.getItem(0)));

        click(p, Action.LEFT_CLICK_AIR, null);
        f.server.tick(10);
        assertEquals(10, ItemUtils.getCapacity(inv.getItem(0)));
        // The refill moved one unit, so the canister went from 200 to 199.
        assertEquals(199, ItemUtils.getCapacity(inv.getItem(1)));
        assertTrue(told(p, "Filled!"));

        give(p, "gascanister");
        ItemUtils.setCapacity(inv.getItem(2), 1); // a second canister that runs dry on the first tick
        ItemUtils.setCapacity(inv.getItem(0), 6);
        click(p, Action.LEFT_CLICK_AIR, null);
        click(p, Action.LEFT_CLICK_AIR, null); // asked twice: still one refill, one unit a tick from each canister
        f.server.tick(1);
        // 6 + 1 from slot 1 + 1 from slot 2 = 8, after which slot 2 is empty.
        assertEquals(8, ItemUtils.getCapacity(inv.getItem(0)));
        f.server.tick(10);
        assertEquals(10, ItemUtils.getCapacity(inv.getItem(0)));
        // Slot 1 alone gives the last two units: 199 - 1 - 2 = 196.
        assertEquals(196, ItemUtils.getCapacity(inv.getItem(1)));
    }

    @Test
    void repairKitsMendTheDurabilityOfTheTypedSlot() {
        StandInPlayer p = f.join("Eve", true);
        StandInPlayerInventory inv = p.getInventory();
        give(p, "ak47", "machete", "military_helmet", "repairkitgun", "repairkitmelee", "sewingkit");
        // Pairs by index: ak47 with the gun kit in slot 3, machete with the melee kit in slot 4,
        // helmet with the sewing kit in slot 5; each kit is answered with target + 1 and used up.
        for (int target = 0; target < 3; target++) {
            ItemUtils.setDurability(inv.getItem(target), 1);
            inv.setHeldItemSlot(target + 3);
            click(p, Action.RIGHT_CLICK_AIR, null);
            chat(p, String.valueOf(target + 1));
            f.server.tick(1);
            assertNull(inv.getItem(target + 3));
            assertTrue(ItemUtils.getDurability(inv.getItem(target)) > 1);
        }
    }

    @Test
    void anAmmoBoxOpensIntoAmmoOfItsType() {
        StandInPlayer p = f.join("Fay", true);
        give(p, "shotgunammobox");
        click(p, Action.RIGHT_CLICK_AIR, null);
        // After 45 ticks the box in slot 0 has become a stack of 16 ammo.
        f.server.tick(45);
        ItemStack ammo = p.getInventory().getItem(0);
        assertEquals(4532003, nbt(ammo));
        assertEquals(16, ammo.getAmount());
    }
}
