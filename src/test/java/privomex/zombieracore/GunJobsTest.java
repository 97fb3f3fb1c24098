/*
 * Tests gun behaviour on one ZombiEraFixture that is started once for the class, with each test
 * joining its own player. The hold helper gives a gun, sets its magazine and durability, fires the
 * held-item event and waits out the equip time. After that, click fires interact events and
 * bullets collects the live snowballs that stand for shots. The first test covers each ammo type's
 * effect and the flamethrower's tank and fuel. The second covers ammo and wear kept in lore,
 * reload, zoom, the sprint model, right-click unload, the empty-magazine message and overflow on
 * unload. Because the world is shared, the checks compare bullet and effect counts from before and
 * after each shot.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInPlayer;

/** Job 1 of issue 5: guns, each ammo type's shoot handler, hits, reload, zoom, sprint, unload. */
class GunJobsTest {
    /**
     * Static, so the BeforeAll method can build the fixture in it once for all tests.
     */
    @TempDir static Path dir;
    static ZombiEraFixture f;

    @BeforeAll static void start() { f = new ZombiEraFixture(dir.toFile()); }
    @AfterAll static void stop() { f.stop(); }

    /**
     * Listeners run synchronously, so their effects are in place before the next line runs.
     */
    static void fire(Event e) { Bukkit.getPluginManager().callEvent(e); }

    /** Gives the gun with a known magazine at full durability, switches to it and waits out its equip time. */
    static ArmedGunItemBase hold(StandInPlayer p, String key, int bullets) {
        // The cast requires that the key names a gun item base.
        ArmedGunItemBase gun = (ArmedGunItemBase) ZombiEraCore.getItemManager().getItemBase(key);
        p.performCommand("zgive " + p.getName() + " " + key);
        // gun.id is the model data that slotOf matches to find the given stack.
        int slot = ZombiEraFixture.slotOf(p, gun.id);
        ItemStack stack = p.getInventory().getItem(slot);
        // Sets a known magazine and full durability on the stack before switching to it, so every
        // test starts from fixed values.
        ItemUtils.setCapacity(stack, bullets);
        ItemUtils.setDurability(stack, gun.maxDurability);
        int prev = p.getInventory().getHeldItemSlot();
        p.getInventory().setHeldItemSlot(slot);
        // The held-item event is fired by hand with the old and new slots, because the tests drive
        // events directly.
        fire(new PlayerItemHeldEvent(p, prev, slot));
        // Three ticks past equipTicks gives a margin, so the gun can fire as soon as hold returns.
        f.server.tick(gun.equipTicks + 3);
        return gun;
    }

    static void click(StandInPlayer p, Action a) {
        fire(new PlayerInteractEvent(p, a, p.getInventory().getItemInMainHand(), null, BlockFace.UP));
    }

    /**
     * Shots are snowballs, and isValid leaves out those already removed.
     */
    static List<Snowball> bullets() {
        return f.world.getEntities().stream().filter(e -> e instanceof Snowball && e.isValid()).map(e -> (Snowball) e).collect(Collectors.toList());
    }

    @Test
    void eachAmmoTypeFiresThroughItsHandlerAndABulletHitDealsTheGunsDamage() {
        StandInPlayer p = f.join("Gunner", true);
        ArmedGunItemBase ak = hold(p, "ak47", 10);
        // Each pair is a height above the zombie's feet and the multiplier expected for the body
        // part hit at that height.
        double[][] hits = {{1.9, ak.headMultiplier}, {0.95, ak.bodyMultiplier}, {0.1, ak.legMultiplier}}; // top of the head, middle, feet
        for (double[] hit : hits) {
            // Waiting out the shot delay before each click keeps the cooldown from blocking the
            // shot.
            f.server.tick(ak.shootDelayTicks + 1);
            click(p, Action.RIGHT_CLICK_AIR);
            // Index 0 is the new shot, because each earlier bullet is removed after its hit.
            Snowball ball = bullets().get(0);
            LivingEntity zombie = (LivingEntity) f.world.spawnEntity(p.getLocation().add(10, 0, 0), EntityType.ZOMBIE);
            double before = zombie.getHealth();
            // The ball's height at impact decides which body part the hit counts as.
            ball.teleport(zombie.getLocation().add(0, hit[0], 0));
            // The hit event is fired before the damage event, and the 1.0 passed as damage is
            // expected to be replaced by the plugin's figure.
            fire(new ProjectileHitEvent(ball, zombie, null, null));
            fire(new EntityDamageByEntityEvent(ball, zombie, DamageCause.PROJECTILE, 1.0));
            ball.remove();
            // The zombie is 10 blocks away, so damage falls by (10 / maxRangeDamage) / 10: with
            // damage 10, multiplier 1 and maxRangeDamage 50 that is 10 × (1 − 0.02) = 9.8.
            double expected = ak.damage * hit[1] * (1 - (10 / ak.maxRangeDamage) / 10);
            assertEquals(before - expected, zombie.getHealth(), 1e-6);
        }

        hold(p, "shotgun", 6);
        // Counts before and after the shot, since snowballs from earlier shots may still be alive
        // in the shared world.
        int n = bullets().size();
        click(p, Action.RIGHT_CLICK_AIR);
        // One shotgun shot must add at least three pellets.
        assertTrue(bullets().size() - n >= 3);

        hold(p, "plasma_rifle", 5);
        // getShown lists shown effects in order, so only the entries added after this index belong
        // to the plasma shot.
        int shown = f.world.getShown().size();
        click(p, Action.RIGHT_CLICK_AIR);
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(l -> l.contains("REDSTONE")));

        hold(p, "grenade_launcher", 3);
        n = bullets().size();
        click(p, Action.RIGHT_CLICK_AIR);
        // The grenade is taken as the first snowball past those counted before the shot.
        Snowball grenade = bullets().get(n);
        shown = f.world.getShown().size();
        Location ground = grenade.getLocation().clone();
        // A block hit with no entity makes the grenade land, and an explosion entry must follow.
        fire(new ProjectileHitEvent(grenade, null, f.world.getBlockAt(ground), BlockFace.UP));
        grenade.remove();
        assertTrue(f.world.getShown().subList(shown, f.world.getShown().size()).stream().anyMatch(l -> l.startsWith("explosion")));

        // Yaw 0 faces +z and pitch 45 tilts the view down toward the ground ahead, where the fire
        // is searched for.
        Location look = new Location(f.world, 0.5, f.world.getHighestBlockYAt(0, 0) + 1, 0.5, 0, 45);
        assertTrue(p.teleport(look));
        hold(p, "flamethrower", 50);
        click(p, Action.RIGHT_CLICK_AIR);
        f.server.tick(6);
        // Firing without the tank on must fail with this action bar message, which shows after the
        // six ticks waited.
        assertTrue(p.actionBars.get(p.actionBars.size() - 1).contains("Flamethrower Backpack required!"));
        int thrower = p.getInventory().getHeldItemSlot();
        p.performCommand("zgive Gunner flamethrower_tank");
        // 8881008 is the tank's model data, and right-clicking it must put it on as the
        // chestplate.
        p.getInventory().setHeldItemSlot(ZombiEraFixture.slotOf(p, 8881008));
        click(p, Action.RIGHT_CLICK_AIR);
        assertEquals(8881008, p.getInventory().getChestplate().getItemMeta().getCustomModelData());
        p.getInventory().setHeldItemSlot(thrower);
        f.server.tick(20);
        click(p, Action.RIGHT_CLICK_AIR);
        Location at = p.getLocation();
        boolean burning = false;
        // Scans 0 to 10 blocks along +z, and three blocks above and below the player's level, for
        // any fire block.
        for (int z = 0; z <= 10; z++) for (int y = -3; y <= 3; y++) burning |= f.world.getBlockAt(at.getBlockX(), at.getBlockY() + y, at.getBlockZ() + z).getType() == Material.FIRE;
        assertTrue(burning);

        p.performCommand("zgive Gunner gascanister"); // left click pours gas from the canister in
        click(p, Action.LEFT_CLICK_AIR);
        // Waits 60 ticks before switching away; the switch writes the thrower's fuel to its lore,
        // where it must read 100.
        f.server.tick(60);
        fire(new PlayerItemHeldEvent(p, thrower, 7));
        p.getInventory().setHeldItemSlot(7);
        assertEquals(100, capacity(p, thrower));
    }

    /**
     * Reads the magazine count stored on the stack in the given slot.
     */
    static int capacity(StandInPlayer p, int slot) { return ItemUtils.getCapacity(p.getInventory().getItem(slot)); }
    static int model(StandInPlayer p) { return p.getInventory().getItemInMainHand().getItemMeta().getCustomModelData(); }
    /**
     * Ticks six times first so any pending action bar update has arrived before the newest one is
     * read.
     */
    static String lastBar(StandInPlayer p) { f.server.tick(6); return p.actionBars.get(p.actionBars.size() - 1); }

    @Test
    void theGunKeepsAmmoInItsLoreReloadsZoomsSprintsUnloadsAndSaysWhenEmpty() {
        StandInPlayer p = f.join("Rifleman", true);
        ArmedGunItemBase ak = hold(p, "ak47", 5);
        int gunSlot = p.getInventory().getHeldItemSlot();
        // Two shots with the delay waited out between them, then a falling click: 5 − 2 leaves 3
        // rounds and 2 durability lost.
        click(p, Action.RIGHT_CLICK_AIR);
        f.server.tick(ak.shootDelayTicks + 1);
        click(p, Action.RIGHT_CLICK_AIR);
        f.server.tick(ak.shootDelayTicks + 1);
        p.setVelocity(new Vector(0, -0.5, 0)); // falling: no shot, so no bullet and no wear
        click(p, Action.RIGHT_CLICK_AIR);
        p.setVelocity(new Vector());
        fire(new PlayerItemHeldEvent(p, gunSlot, 7)); // switched away: ammo and durability go to the lore
        p.getInventory().setHeldItemSlot(7);
        // The lore holds the magazine left after two shots: 5 − 2 = 3.
        assertEquals(3, capacity(p, gunSlot));
        assertEquals(ak.maxDurability - 2, ItemUtils.getDurability(p.getInventory().getItem(gunSlot)));

        p.performCommand("zgive Rifleman rifleammo");
        // 4532002 is the rifle ammo's model data.
        int ammoSlot = ZombiEraFixture.slotOf(p, 4532002);
        p.getInventory().getItem(ammoSlot).setAmount(40);
        p.getInventory().setHeldItemSlot(gunSlot);
        // Switching back to the gun and waiting out its equip time makes it ready for the reload.
        fire(new PlayerItemHeldEvent(p, 7, gunSlot));
        f.server.tick(ak.equipTicks + 3);
        ItemStack gun = p.getInventory().getItemInMainHand();
        fire(new PlayerSwapHandItemsEvent(p, p.getInventory().getItemInOffHand(), gun)); // F
        // Two ticks past the reload time lets the reload finish before the checks.
        f.server.tick(ak.reloadInTicks + 2);
        assertEquals(ak.maxAmmo, ItemUtils.getCapacity(gun));
        // A reload takes only what the magazine lacks: with a maxAmmo of 30 it takes 27 of the 40
        // rounds, leaving 13.
        assertEquals(40 - (ak.maxAmmo - 3), p.getInventory().getItem(ammoSlot).getAmount());
        assertTrue(lastBar(p).contains("Reloaded!"));

        // A left click toggles zoom, turning the held model into the zoom id, and a second click
        // turns it back.
        click(p, Action.LEFT_CLICK_AIR);
        assertEquals(ak.nbtZoomId, model(p));
        click(p, Action.LEFT_CLICK_AIR);
        assertEquals(ak.id, model(p));

        // Starting to sprint swaps the held model to the sprint id.
        fire(new PlayerToggleSprintEvent(p, true));
        assertEquals(ak.sprintNbtId, model(p));
        fire(new PlayerItemHeldEvent(p, gunSlot, 7)); // switched away while sprinting: the sprint model is still the gun
        p.getInventory().setHeldItemSlot(7);
        // The stack left in the slot carries the plain gun id, not the sprint one.
        assertEquals(ak.id, p.getInventory().getItem(gunSlot).getItemMeta().getCustomModelData());

        int ammoBefore = p.getInventory().getItem(ammoSlot).getAmount();
        // A right click on the gun in its quickbar slot unloads it, and the event is cancelled so
        // nothing moves.
        InventoryClickEvent unload = new InventoryClickEvent(p.getOpenInventory(), SlotType.QUICKBAR, gunSlot, ClickType.RIGHT);
        fire(unload);
        assertTrue(unload.isCancelled());
        assertEquals(0, capacity(p, gunSlot));
        // The whole magazine, maxAmmo rounds, goes back onto the ammo stack.
        assertEquals(ammoBefore + ak.maxAmmo, p.getInventory().getItem(ammoSlot).getAmount());

        // Removing all rifle ammo means a shot from the empty magazine cannot reload.
        p.getInventory().setItem(ammoSlot, null);
        p.getInventory().setHeldItemSlot(gunSlot);
        fire(new PlayerItemHeldEvent(p, 7, gunSlot));
        f.server.tick(ak.equipTicks + 3);
        click(p, Action.RIGHT_CLICK_AIR);
        assertTrue(lastBar(p).contains("Can't reload! No RIFLE ammo"));
        assertTrue(p.sounds.contains("zw.sound.empty_magazine"));
        // the unloaded count went to the player's copy: the ammo item that loot is made from still holds one
        assertEquals(1, ZombiEraCore.getItemManager().getItemBase("rifleammo").getItem().getAmount());

        // an inventory click swaps another item into the hand: the shot just fired goes to the gun's lore
        fire(new PlayerItemHeldEvent(p, gunSlot, 7));
        // Slot 7 becomes the held slot so that hold switches from it to a fresh gun.
        p.getInventory().setHeldItemSlot(7);
        // A fresh gun with 5 rounds fires once, leaving 4.
        hold(p, "ak47", 5);
        click(p, Action.RIGHT_CLICK_AIR);
        p.performCommand("zgive Rifleman nail");
        int other = ZombiEraFixture.slotOf(p, 7750001);
        int held = p.getInventory().getHeldItemSlot();
        ItemStack heldGun = p.getInventory().getItem(held);
        // The slots are swapped by hand after the event, so the handler still sees the gun in the
        // held slot when it runs.
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, other, ClickType.NUMBER_KEY)); // the host swaps the two
        p.getInventory().setItem(held, p.getInventory().getItem(other));
        p.getInventory().setItem(other, heldGun);
        f.server.tick(2);
        // The gun stack captured before the swap must show 5 − 1 = 4 rounds after two ticks.
        assertEquals(4, ItemUtils.getCapacity(heldGun));

        // unloading into a full inventory drops the ammo that does not fit
        for (int i = 0; i < 36; i++) if (p.getInventory().getItem(i) == null) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        // The loaded count is read before the unload, to match the amount of the dropped stack.
        int loaded = capacity(p, other);
        fire(new InventoryClickEvent(p.getOpenInventory(), SlotType.CONTAINER, other, ClickType.RIGHT));
        assertEquals(0, capacity(p, other));
        // Ammo that does not fit must drop as an item entity carrying the whole loaded count and
        // the rifle ammo's model data.
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e instanceof Item i && i.isValid() && i.getItemStack().getAmount() == loaded
                && i.getItemStack().getItemMeta().getCustomModelData() == 4532002));
    }
}
