/*
 * Triggers each world event with /zevent and follows it through server ticks, using one op and one
 * world shared by every test. Each test stands the admin at its own spot, (0, 0), (1000, 0),
 * (-500, 0) or (0, 500), so events do not overlap. Results are read from the prop manager's
 * unsaved props, from the world's log of shown things, from sounds and messages, and from the
 * entities near the player.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.props.data.PropData;
import standin.*;

class WorldEventsTest {
    @TempDir
    static Path dir;
    static ZombiEraFixture f;
    static StandInPlayer admin;

    @BeforeAll
    static void start() {
        f = new ZombiEraFixture(dir.toFile());
        admin = f.join("Alex", true);
    }

    @AfterAll
    static void stop() {
        f.stop();
    }

    static List<PropData> props(String name) {
        // Unsaved props with exactly this name, in the manager's order.
        return ZombiEraCore.getPropManager().propDataNotSaved.stream().filter(pd -> pd.getPropName().equals(name)).toList();
    }

    static List<String> shownSince(int from) {
        // A view of the shown log from index from on, so a test sees only what its own event
        // added.
        return f.world.getShown().subList(from, f.world.getShown().size());
    }

    @Test
    void aSupplyDropIsAnnouncedFlownInByPlaneAndParachutedDownAsALootCrate() {
        ZombieWorldSupport.flatGround(f.world, 0, 0, 20);
        ZombieWorldSupport.put(admin, f.world, 0.5, 0.5);
        admin.performCommand("zevent trigger SUPPLY_DROP");
        // The drop is announced at the admin's column, x 0 z 0, at y 163.
        assertTrue(admin.messages.stream().anyMatch(m -> m.contains("INCOMING SUPPLY DROP") && m.contains("x: 0 y: 163 z: 0")));
        assertTrue(admin.sounds.contains("zw.sound.plane"));
        PropData drop = props("loot_supplydrop_closed").get(0);
        // The plane starts 200 blocks east of the drop.
        assertEquals(200.5, props("plane").get(0).getLocation().getX());

        f.server.tick(500);
        // By 500 ticks the crate shows as a parachute and has begun to fall.
        assertEquals("supplydrop_parachute", drop.getLastPropItemDirname());
        assertTrue(drop.getLocation().getY() < 163);
        f.server.tick(4000);
        assertEquals("loot_supplydrop_closed", drop.getLastPropItemDirname());
        // After 4000 more ticks it has landed one block above ground, back in its closed look, and
        // the plane is gone.
        assertEquals(ZombieWorldSupport.GROUND + 1, drop.getLocation().getY());
        assertTrue(props("plane").isEmpty());

        Bukkit.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(admin, drop.getArmorStand(), new Vector()));
        // Interacting with the crate's armor stand opens an inventory holding at least one item.
        assertTrue(Arrays.stream(admin.getOpenInventory().getTopInventory().getContents()).anyMatch(Objects::nonNull));
    }

    @Test
    void bombingDropsAirBombsFromAHundredAboveTheGroundThatExplode() {
        ZombieWorldSupport.put(admin, f.world, 1000.5, 0.5);
        int shown = f.world.getShown().size();
        admin.performCommand("zevent trigger BOMBARDING");
        f.server.tick(5);
        Location bomb = props("air_bomb").get(0).getLocation();
        int surface = f.world.getHighestBlockYAt(bomb.getBlockX(), bomb.getBlockZ());
        // After 5 ticks the bomb is at most 3 blocks below surface + 100, within 100 blocks of the
        // admin in x and z.
        assertTrue(bomb.getY() <= surface + 100 && bomb.getY() >= surface + 97, bomb + " over " + surface);
        assertTrue(Math.abs(bomb.getX() - 1000.5) <= 100 && Math.abs(bomb.getZ() - 0.5) <= 100);
        f.server.tick(300);
        // Some explosion line whose last field is 4.0.
        assertTrue(shownSince(shown).stream().anyMatch(s -> s.startsWith("explosion") && s.endsWith(" 4.0")));
        assertTrue(admin.sounds.contains("zw.sound.bomb"));
    }

    @Test
    void aHordeBringsGroupsOfZombiesLedToABait() {
        ZombieWorldSupport.flatGround(f.world, -500, 0, 70);
        Location at = ZombieWorldSupport.put(admin, f.world, -499.5, 0.5);
        admin.performCommand("zevent trigger ZOMBIE_HORDE");
        f.server.tick(5);
        List<Entity> near = f.world.getNearbyEntities(at, 70, 10, 70).stream().toList();
        List<Villager> baits = near.stream().filter(e -> e instanceof Villager).map(e -> (Villager) e).toList();
        List<Mob> horde = near.stream().filter(e -> ZombiEraCore.getEntityManager().isRegisteredEntity(e.getEntityId())).map(e -> (Mob) e).toList();
        // The baits are invisible and have their AI off.
        assertTrue(!baits.isEmpty() && baits.stream().allMatch(v -> ((StandInLivingEntity) v).invisible && !((StandInLivingEntity) v).ai));
        // At least 25 zombies for each bait.
        assertTrue(horde.size() >= 25 * baits.size(), horde.size() + " for " + baits.size());
        // Each zombie's target is one of the baits.
        assertTrue(horde.stream().allMatch(z -> baits.contains(z.getTarget())));
    }

    @Test
    void aNukeSoundsRisesAndExplodesInRings() {
        ZombieWorldSupport.flatGround(f.world, 0, 500, 20);
        Location at = ZombieWorldSupport.put(admin, f.world, 0.5, 500.5);
        int shown = f.world.getShown().size();
        admin.performCommand("zevent trigger NUKE");
        assertTrue(admin.sounds.contains("zw.sound.atomicbomb"));
        f.server.tick(100);
        List<double[]> flames = shownSince(shown).stream().filter(s -> s.startsWith("particle FLAME")).map(WorldEventsTest::xyz).toList();
        // Some flame rose more than 20 blocks above the admin.
        assertTrue(flames.stream().mapToDouble(c -> c[1]).max().orElse(0) > at.getY() + 20);
        List<Long> rings = shownSince(shown).stream().filter(s -> s.startsWith("sound ENTITY_GENERIC_EXPLODE")).map(WorldEventsTest::xyz)
                .map(c -> Math.round(Math.hypot(c[0] - at.getX(), c[2] - at.getZ()))).distinct().toList();
        assertTrue(rings.size() >= 10, rings.toString());
        assertTrue(admin.isDead()); // blasts hurt players within 3 blocks
        // Respawned so the shared admin is alive for any test that runs afterwards.
        admin.respawn();
    }

    static double[] xyz(String line) {
        // Expects lines whose words 2 to 4 are x, y and z; any other shape throws.
        String[] w = line.split(" ");
        return new double[] {Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])};
    }
}
