package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;

class SpawnPointsTest {

    static void assertAt(StandInPlayer p, double x, double z) {
        Location l = p.getLocation();
        assertTrue(l.getX() == x && l.getY() == ZombieWorldSupport.GROUND + 1 && l.getZ() == z, p.getName() + " at " + l);
    }

    static String last(StandInPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void spawnPointsAreSetUsedFromSafeZonesAndGivenAtFirstJoinAndRespawn(@TempDir Path dir) {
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
        admin.performCommand("zeditrandomspawns add south");
        assertTrue(last(admin).contains("already exists"));
        admin.performCommand("zeditrandomspawns remove south");
        admin.performCommand("zeditrandomspawns teleport north");
        assertAt(admin, -20.5, -20.5);
        YamlConfiguration spoints = YamlConfiguration.loadConfiguration(new File(f.plugin.getDataFolder(), "spoints.yml"));
        assertEquals(10.5, spoints.getDouble("global.spawn.x"));
        assertTrue(spoints.isSet("random.north") && !spoints.isSet("random.south"));

        ZombieWorldSupport.put(steve, f.world, 30.5, 30.5);
        steve.performCommand("zspawn");
        assertTrue(last(steve).contains("not in safe zone"));
        steve.performCommand("zrandomspawn");
        assertTrue(last(steve).contains("not in safe zone"));
        assertAt(steve, 30.5, 30.5);
        ZombieWorldSupport.put(admin, f.world, 30.5, 30.5);
        admin.performCommand("zzone create haven SAFE 5");
        f.server.tick(5);
        steve.performCommand("zspawn");
        assertAt(steve, 10.5, 10.5);
        admin.performCommand("zrandomspawn Steve");
        assertAt(steve, -20.5, -20.5);

        steve.setHealth(0);
        steve.respawn();
        f.server.tick(2);
        assertAt(steve, 10.5, 10.5);
        f.stop();
    }
}
