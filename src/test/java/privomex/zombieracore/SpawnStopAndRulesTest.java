/*
 * Covers the spawn-point commands, safe-zone checks, respawn placement and /zstop in one test, and
 * the plug-in's world rules in another. Each test builds its own fixture in a fresh temp folder.
 * Players are placed with ZombieWorldSupport on flat ground, and positions are compared exactly at
 * one block above ground level. Rule checks fire the Bukkit event directly and read whether a
 * listener cancelled it.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Door;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

/** Spawn points, /zstop and the server rules. */
class SpawnStopAndRulesTest {
    static void assertAt(StandInPlayer p, double x, double z) {
        Location l = p.getLocation();
        // The doubles are compared exactly, so this passes only when the player stands at
        // precisely x, z and one block above the ground.
        assertTrue(l.getX() == x && l.getY() == ZombieWorldSupport.GROUND + 1 && l.getZ() == z, p.getName() + " at " + l);
    }

    static String last(StandInPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void spawnPointsAreSetUsedFromSafeZonesAndGivenAtFirstJoinAndRespawnThenZstopKicksAllAndStops(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer admin = f.join("Alex", true);
        ZombieWorldSupport.put(admin, f.world, 10.5, 10.5);
        admin.performCommand("zsetspawn");
        StandInPlayer steve = f.join("Steve", false);
        assertAt(steve, 10.5, 10.5); // first join

        ZombieWorldSupport.put(admin, f.world, -20.5, -20.5);
        admin.performCommand("zeditrandomspawns add north");
        ZombieWorldSupport.put(admin, f.world, 20.5, -20.5);
        admin.performCommand("zeditrandomspawns add south");
        // A second add with the same name is refused with an "already exists" message.
        admin.performCommand("zeditrandomspawns add south");
        assertTrue(last(admin).contains("already exists"));
        admin.performCommand("zeditrandomspawns remove south");
        admin.performCommand("zeditrandomspawns teleport north");
        assertAt(admin, -20.5, -20.5);
        // The points are written to spoints.yml: the global spawn under global.spawn and the named
        // ones under random.
        YamlConfiguration spoints = YamlConfiguration.loadConfiguration(new File(f.plugin.getDataFolder(), "spoints.yml"));
        assertEquals(10.5, spoints.getDouble("global.spawn.x"));
        assertTrue(spoints.isSet("random.north") && !spoints.isSet("random.south"));

        ZombieWorldSupport.put(steve, f.world, 30.5, 30.5);
        // Outside a safe zone both spawn commands are refused and the player stays where they are.
        steve.performCommand("zspawn");
        assertTrue(last(steve).contains("not in safe zone"));
        steve.performCommand("zrandomspawn");
        assertTrue(last(steve).contains("not in safe zone"));
        assertAt(steve, 30.5, 30.5);
        ZombieWorldSupport.put(admin, f.world, 30.5, 30.5);
        admin.performCommand("zzone create haven SAFE 5");
        // The new safe zone gets a few ticks before it is relied on.
        f.server.tick(5);
        steve.performCommand("zspawn");
        assertAt(steve, 10.5, 10.5);
        // north is the only random point left, so the random teleport has one possible result.
        admin.performCommand("zrandomspawn Steve");
        assertAt(steve, -20.5, -20.5);

        steve.setHealth(0);
        steve.respawn();
        // Two ticks after respawning, the player stands at the global spawn.
        f.server.tick(2);
        assertAt(steve, 10.5, 10.5);

        steve.performCommand("zstop"); // an admin's command
        f.server.tick(10);
        // A non-admin's zstop kicks nobody and does not stop the server, even after 10 ticks.
        assertTrue(steve.kickReason == null && !f.server.isStopped());
        admin.performCommand("zstop");
        // The admin's zstop kicks every player with the restart message at once, and within 5
        // ticks the server stops and the plug-in is disabled.
        assertTrue("Server is restarting!".equals(admin.kickReason) && "Server is restarting!".equals(steve.kickReason));
        assertTrue(Bukkit.getOnlinePlayers().isEmpty());
        f.server.tick(5);
        assertTrue(f.server.isStopped() && !f.plugin.isEnabled());
        f.stop();
    }

    static boolean cancelled(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        // The cast throws for an event that is not cancellable.
        return ((Cancellable) event).isCancelled();
    }

    @Test
    void foreignSpawnsSunFireDoorsFireVinesFallingBlocksAndWardenDarknessAreKeptInCheck(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 10);
        StandInPlayer p = f.join("Steve", true);
        Location at = new Location(f.world, 5.5, ZombieWorldSupport.GROUND + 1, 5.5);

        // A naturally spawned zombie is removed at once, while the one made by zsummon stays
        // valid.
        Entity natural = f.world.spawnEntity(at, EntityType.ZOMBIE, SpawnReason.NATURAL);
        assertFalse(natural.isValid());
        p.performCommand("zsummon walker");
        LivingEntity walker = (LivingEntity) f.world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE && e.isValid()).findFirst().orElseThrow();

        // Sun fire is cancelled for the plug-in's zombie but not for the player.
        assertTrue(cancelled(new EntityCombustEvent(walker, 8)));
        assertFalse(cancelled(new EntityCombustEvent(p, 8)));

        Block door = f.world.getBlockAt(5, ZombieWorldSupport.GROUND + 1, 5);
        door.setType(Material.OAK_DOOR);
        // The door break is cancelled, and the door is left standing and open.
        assertTrue(cancelled(new EntityBreakDoorEvent(walker, door)));
        assertEquals(Material.OAK_DOOR, door.getType());
        assertTrue(((Door) door.getBlockData()).isOpen());

        Block fire = f.world.getBlockAt(7, ZombieWorldSupport.GROUND + 1, 7);
        fire.setType(Material.FIRE);
        Block plank = f.world.getBlockAt(8, ZombieWorldSupport.GROUND + 1, 7);
        plank.setType(Material.OAK_PLANKS);
        // Burning is cancelled; within 200 ticks the fire is gone and the plank is still there.
        assertTrue(cancelled(new BlockBurnEvent(plank, fire)));
        f.server.tick(200);
        assertEquals(Material.AIR, fire.getType());
        assertEquals(Material.OAK_PLANKS, plank.getType());

        Block vine = f.world.getBlockAt(3, ZombieWorldSupport.GROUND + 3, 3);
        vine.setType(Material.VINE);
        Block below = vine.getRelative(0, -1, 0);
        // Vine spread downward is cancelled.
        assertTrue(cancelled(new BlockSpreadEvent(below, vine, vine.getState())));

        FallingBlock sand = f.world.spawnFallingBlock(at, Material.SAND.createBlockData());
        // A falling block is not allowed to change a block.
        assertTrue(cancelled(new EntityChangeBlockEvent(sand, door, Material.SAND.createBlockData())));

        // Effects caused by a warden are cancelled, while drinking a potion is allowed.
        assertTrue(cancelled(new EntityPotionEffectEvent(p, EntityPotionEffectEvent.Cause.WARDEN)));
        assertFalse(cancelled(new EntityPotionEffectEvent(p, EntityPotionEffectEvent.Cause.POTION_DRINK)));
        f.stop();
    }
}
