package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.entity.ZEEntityManager;
import standin.StandInPlayer;

class ZombieSpawningTest {

    private static List<LivingEntity> zombiesOf(StandInPlayer p) {
        // This is a copy, so later ticks do not change a list a test holds. It throws if the
        // player has no entry yet.
        return new ArrayList<>(ZombiEraCore.getEntityManager().perPlayerEntities.get(p));
    }

    @Test
    void survivalPlayersGetGlobalPoolZombiesAwayFromThemUpToTheDayThenNightCapAndFarOnesDespawn(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        ZEEntityManager em = ZombiEraCore.getEntityManager();

        // One player gets at most 3 zombies by day and 6 by night. Only the global pool spawns
        // here, since no zone exists yet.
        p.performCommand("ztime set 12 0");
        f.server.tick(60 * 6);
        List<LivingEntity> day = zombiesOf(p);
        assertEquals(3, day.size());
        p.performCommand("ztime set 23 0");
        f.server.tick(60 * 6);
        List<LivingEntity> night = zombiesOf(p);
        assertEquals(6, night.size());
        for (LivingEntity z : night) {
            double dx = Math.abs(z.getLocation().getX() - 0.5), dz = Math.abs(z.getLocation().getZ() - 0.5);
            // Every zombie is between 12 and 34 blocks from the player on each axis. This stays
            // inside the 40-block flat square.
            assertTrue(dx >= 12 && dx <= 34 && dz >= 12 && dz <= 34, z.getLocation().toString());
            assertTrue(Set.of("walker", "fastwalker").contains(em.getRegisteredName(z.getEntityId())));
        }

        // far from every player (despawn-distance 50) for despawn-delay-ticks 200: removed, new ones come near the player
        ZombieWorldSupport.flatGround(f.world, 300, 0, 40);
        ZombieWorldSupport.put(p, f.world, 300.5, 0.5);
        // At 180 ticks, still under the 200-tick despawn delay, the old zombies must still be
        // alive.
        f.server.tick(180);
        assertTrue(night.stream().allMatch(LivingEntity::isValid));
        // After 300 ticks in all, past the delay, they are gone and unregistered.
        f.server.tick(120);
        assertTrue(night.stream().noneMatch(z -> z.isValid() || em.isRegisteredEntity(z.getEntityId())));
        assertTrue(zombiesOf(p).stream().allMatch(z -> z.getLocation().getX() > 250));
        f.stop();
    }

    @Test
    void aConfigZoneGivesItsOwnPoolAndASafeZoneGetsNone(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        p.performCommand("ztime set 23 0");
        // The LIVABLE zone has radius 80 around the player and uses config zone wasteland. Its
        // pool replaces the global one, so only radioactive and walker appear.
        p.performCommand("zzone create waste LIVABLE 80 wasteland");
        f.server.tick(60 * 7);
        List<String> names = zombiesOf(p).stream().map(z -> ZombiEraCore.getEntityManager().getRegisteredName(z.getEntityId())).toList();
        assertEquals(6, names.size());
        assertTrue(Set.of("radioactive", "walker").containsAll(names), names.toString());
        assertTrue(names.contains("radioactive"), names.toString());

        ZombieWorldSupport.flatGround(f.world, 300, 0, 40);
        ZombieWorldSupport.put(p, f.world, 300.5, 0.5);
        // At x 300 the player is outside the first zone, which has radius 80 around x 0. The x >
        // 250 filter looks only at zombies near the new spot.
        p.performCommand("zzone create haven SAFE 80");
        f.server.tick(60 * 7);
        assertTrue(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(p).isInSafeZone());
        assertFalse(zombiesOf(p).stream().anyMatch(z -> z.getLocation().getX() > 250));
        f.stop();
    }
}
