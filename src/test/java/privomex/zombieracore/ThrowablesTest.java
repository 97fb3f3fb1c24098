/*
 * Throws each throwable that /zgive hands out and checks its effect where it lands, using one
 * server and one op player for the whole class. throwAt plays the host's order of events by hand:
 * the right click, then, only if that click was not cancelled, an egg-throw event and a
 * projectile-hit event on the block under the landing spot. Effects are read back from the world's
 * log of shown things, from potion effects, health states, fire blocks and spawned villagers. The
 * molotov is thrown first with no lighter, which must be refused with an action-bar hint, and
 * again with a lighter moved into the off hand.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.ItemUtils;
import standin.StandInEgg;
import standin.StandInPlayer;

class ThrowablesTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;
    static StandInPlayer p;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
        p = f.join("Steve", true);
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    /** Gives the item into the empty main hand, right-clicks it, and, when the click was not cancelled,
     *  throws the egg (PlayerEggThrowEvent) and lands it at the spot (ProjectileHitEvent), as the host does. */
    static boolean throwAt(String item, Location spot) {
        p.getInventory().setItemInMainHand(null);
        p.performCommand("zgive Steve " + item);
        PlayerInteractEvent click = new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getInventory().getItemInMainHand(), null, BlockFace.UP);
        Bukkit.getPluginManager().callEvent(click);
        f.server.tick(5);
        // A cancelled click means the plug-in refused the throw, so no egg is made and false tells
        // the caller.
        if (click.isCancelled()) return false;
        StandInEgg egg = new StandInEgg(spot);
        Bukkit.getPluginManager().callEvent(new PlayerEggThrowEvent(p, egg, false, (byte) 0, EntityType.CHICKEN));
        p.getInventory().setItemInMainHand(null);
        // The hit names the block under the spot with its UP face, so the egg lands on top of that
        // block.
        Bukkit.getPluginManager().callEvent(new ProjectileHitEvent(egg, null, spot.getBlock().getRelative(BlockFace.DOWN), BlockFace.UP));
        f.server.tick(2);
        return true;
    }

    static Location ground(int x, int z) {
        // One above the highest block, centred; ground(20, 20) gives x 20.5, which is why the
        // grenade check looks for "explosion 20.50".
        return new Location(f.world, x + 0.5, f.world.getHighestBlockYAt(x, z) + 1, z + 0.5);
    }

    static boolean shown(String what) {
        // A substring match over everything shown so far, so a line left by an earlier throw can
        // also satisfy a later check.
        return f.world.getShown().stream().anyMatch(s -> s.contains(what));
    }

    @Test
    void eachThrowableSetsOffItsEffectWhereItLands() {
        assertTrue(throwAt("grenade", ground(20, 20)));
        // The grenade's explosion is only looked for after 40 more ticks.
        f.server.tick(40);
        assertTrue(shown("explosion 20.50"));

        assertTrue(throwAt("flashbang", p.getLocation()));
        assertTrue(p.hasPotionEffect(PotionEffectType.BLINDNESS));

        assertTrue(throwAt("infectionbomb", p.getLocation()));
        assertTrue(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).getHealth().get(HealthStates.INFECTION));

        assertTrue(throwAt("smokegrenade", ground(-10, 5)));
        assertTrue(shown("SMOKE_LARGE"));

        // the lit ones need a lighter with gas in the off hand
        assertTrue(!throwAt("molotov", ground(25, -10)));
        assertTrue(p.actionBars.stream().anyMatch(s -> s.contains("Use lighter in off hand!")));
        p.getInventory().setItemInMainHand(null);
        p.performCommand("zgive Steve lighter");
        // /zgive put the lighter in slot 0, which is then moved to the off hand and cleared so the
        // next throwable goes to slot 0 again.
        p.getInventory().setItemInOffHand(p.getInventory().getItem(0));
        p.getInventory().setItem(0, null);

        Location fireSpot = ground(25, -10);
        assertTrue(throwAt("molotov", fireSpot));
        boolean fire = false;
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++)
            fire |= f.world.getBlockAt(fireSpot.getBlockX() + x, fireSpot.getBlockY(), fireSpot.getBlockZ() + z).getType() == Material.FIRE;
        assertTrue(fire);

        assertTrue(throwAt("dynamite", ground(-12, -12)));
        f.server.tick(40);
        // ground(-12, -12) gives -11.5; the two substrings may match different shown lines.
        assertTrue(shown("explosion -11.50") && shown(" 3.0"));

        assertTrue(throwAt("pipebomb", ground(30, 30)));
        assertTrue(shown("explosion 30.50"));

        assertTrue(throwAt("firecrackers", ground(10, -14)));
        f.server.tick(30);
        // Firecrackers leave at least one villager in the world after 30 ticks.
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e instanceof Villager));
        assertTrue(shown("FIREWORKS_SPARK"));

        // The off-hand lighter's gas is read once all the throws after the refused molotov are
        // done.
        assertEquals(6, ItemUtils.getCapacity(p.getInventory().getItemInOffHand()));
    }
}
