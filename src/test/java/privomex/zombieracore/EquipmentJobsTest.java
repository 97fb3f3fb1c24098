/*
 * Drives the equipment features end to end on a ZombiEraFixture server whose temp folder survives
 * a restart. It wears a small backpack, puts a nail in its first slot, stops the server, starts a
 * new fixture on the same folder and checks that the nail is still there and that only one armor
 * stand stays mapped to the player. It then wears four pieces and checks their summed protection,
 * radiation, sneak and speed values. A zombie bite checks the damage cut and chestplate wear, and
 * a helmet click with a full inventory checks that the helmet stays worn.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInPlayer;

/** Job 4 of issue 5: the equipment screen, worn pieces, backpacks. */
class EquipmentJobsTest {

    /**
     * Calls every registered listener synchronously, so whatever a handler changes is visible to
     * the very next assertion.
     */
    static void fire(Event e) { Bukkit.getPluginManager().callEvent(e); }

    /** Gives the item, holds it and right-clicks the air. */
    static void rightClickWith(StandInPlayer p, String key) {
        // The NBT tag is the item's custom model data, which slotOf uses to find where zgive put
        // the stack.
        int nbt = ZombiEraCore.getItemManager().getItemBase(key).getNBTTag();
        // Gives through the command path, as a player would, instead of inserting the stack
        // directly.
        p.performCommand("zgive " + p.getName() + " " + key);
        // The item must be held before the event is built, since the event takes getItemInMainHand
        // as its item.
        p.getInventory().setHeldItemSlot(ZombiEraFixture.slotOf(p, nbt));
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, BlockFace.UP));
    }

    /**
     * Right-clicking with hotbar slot 8 selected must open the equipment screen; the title check
     * fails fast if it does not.
     */
    static void openEquipmentScreen(StandInPlayer p) {
        p.getInventory().setHeldItemSlot(8);
        fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, BlockFace.UP));
        assertEquals(ZEEquipmentsManager.EquipmentTitle, p.getOpenInventory().getTitle());
    }

    static void rightClickBackpackSlot(StandInPlayer p) {
        // Slot 1 of the open equipment screen holds the backpack, and a right click there opens
        // it, titled b1 in the checks.
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, 1, ClickType.RIGHT));
    }

    /**
     * Covers backpack persistence, the protection sums from worn pieces, damage reduction with
     * chestplate wear, and a worn piece staying put when the inventory is full.
     */
    @Test
    void wornPiecesCountInProtectionAndWearOnHitsABackpackKeepsItsContentsAcrossARestart(@TempDir Path dir) {
        // The same temp folder is reused below, so the second fixture reads what this one saved.
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        StandInPlayer p = f.join("Wearer", true);
        rightClickWith(p, "small_backpack");
        openEquipmentScreen(p);
        rightClickBackpackSlot(p);
        assertEquals("b1", p.getOpenInventory().getTitle());
        // The nail's model data, 7750001, is what the reopened backpack is checked for after the
        // restart.
        p.getOpenInventory().getTopInventory().setItem(0, ZombiEraCore.getItemManager().getItemBase("nail").getItem());
        // The backpack is closed, the player quits and the server stops before the rebuild, so the
        // later check sees only what was saved.
        p.closeInventory();
        f.server.quitPlayer(p);
        f.stop();

        // A new fixture on the same directory acts as a server restart.
        f = new ZombiEraFixture(dir.toFile());
        p = f.join("Wearer", true);
        f.server.tick(10); // the stand made at join is replaced 5 ticks later: only the one shown stays known
        ZEEquipmentsManager.EquipmentInventory eq = ZEEquipmentsManager.playerEquipmentInventories.get(p);
        StandInPlayer wearer = p;
        // Filters the id-to-player map by value: exactly one armor stand id may still point at
        // this player, the one held by the equipment inventory.
        assertEquals(List.of(eq.armorStand.getEntityId()), ZEEquipmentsManager.playerASEntityIds.keySet().stream()
                .filter(id -> ZEEquipmentsManager.playerASEntityIds.get(id) == wearer).toList());
        openEquipmentScreen(p);
        rightClickBackpackSlot(p);
        assertEquals("b1", p.getOpenInventory().getTitle());
        assertEquals(7750001, p.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getCustomModelData());
        p.closeInventory();

        rightClickWith(p, "military_helmet");
        rightClickWith(p, "hazmat_jacket");
        rightClickWith(p, "jeans");
        rightClickWith(p, "work_boots");
        rightClickWith(p, "red_cap"); // the head is taken
        // 7740004 is still the held item's model data, so the cap was not swapped with the worn
        // helmet.
        assertEquals(7740004, p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData());
        assertEquals(3.0, eq.getHeadProtection());
        assertEquals(1.0, eq.getChestProtection()); // the jacket; the small backpack adds 0
        assertEquals(2.0, eq.getLegProtection());
        assertEquals(50.0, eq.getTotalRadiationProtection());
        assertEquals(10.0, eq.getSneakDistance());
        // The worn jacket's movement speed modifier is read from the first entry of that
        // attribute's modifier list.
        assertEquals(-0.03, p.getInventory().getChestplate().getItemMeta().getAttributeModifiers()
                .get(Attribute.GENERIC_MOVEMENT_SPEED).iterator().next().getAmount(), 1e-9);

        LivingEntity zombie = (LivingEntity) f.world.spawnEntity(p.getLocation().add(1, 0, 0), EntityType.ZOMBIE);
        EntityDamageByEntityEvent bite = new EntityDamageByEntityEvent(zombie, p, DamageCause.ENTITY_ATTACK, 4.0);
        fire(bite);
        // The expected value takes the 1.0 chest protection as a percentage: 4.0 × (1 − 0.01) =
        // 3.96.
        assertEquals(4.0 * (1 - 1.0 / 100), bite.getDamage(), 1e-9);
        // The same bite must also wear the chestplate below 100 durability.
        assertTrue(ItemUtils.getDurability(p.getInventory().getChestplate()) < 100);

        // a worn piece clicked while the inventory is full stays worn
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i) == null) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        // Index 39 is the helmet slot of a player inventory; every one of the 36 storage slots is
        // now full.
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.ARMOR, 39, ClickType.LEFT));
        // 7740001, the military helmet, must still be on the head.
        assertEquals(7740001, p.getInventory().getHelmet().getItemMeta().getCustomModelData());
        f.stop();
    }
}
