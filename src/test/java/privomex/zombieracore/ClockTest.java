package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInBossBar;
import standin.StandInPlayer;

class ClockTest {

    static void settings(ZombiEraFixture f, StandInPlayer p, String key, Object value) throws Exception {
        File file = new File(f.plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set("ZombiEra.settings.time." + key, value);
        config.save(file);
        p.performCommand("zreload");
    }

    @Test
    void ztimeSetsTheClockWrittenToTheWorldShownInTheBossBarAndDayIsBetweenTheConfiguredHours(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        settings(f, p, "day.start", "10:00");
        settings(f, p, "day.end", "12:00");

        p.performCommand("ztime set 11 0");
        f.server.tick(20);
        assertTrue(f.world.getTime() >= 5000 && f.world.getTime() < 5100, "" + f.world.getTime()); // 6:00 is tick 0
        StandInBossBar coords = f.server.bossBars.stream().filter(b -> b.getPlayers().contains(p) && b.getTitle().startsWith("X: ")).findFirst().orElseThrow();
        assertTrue(coords.getTitle().matches("X: 0 Y: 64 Z: 0 \\| .* \\| 11:0\\d"), coords.getTitle());

        f.server.tick(360);
        assertEquals(3, ZombiEraCore.getEntityManager().perPlayerEntities.get(p).size()); // day cap
        p.performCommand("ztime set 8 0");
        f.server.tick(360);
        assertEquals(6, ZombiEraCore.getEntityManager().perPlayerEntities.get(p).size()); // night cap: 8:00 is before the day starts
        f.stop();
    }

    @Test
    void theDayLastsTheConfiguredTicks(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        StandInPlayer p = f.join("Steve", true);
        settings(f, p, "day.ticks", 240); // a day of 12 seconds
        p.performCommand("ztime set 6 0");
        f.server.tick(20);
        long morning = f.world.getTime();
        Thread.sleep(1000); // a twelfth of the day: two hours, 2000 ticks of world time
        f.server.tick(20);
        assertTrue(f.world.getTime() - morning >= 1500 && f.world.getTime() - morning < 4000, morning + " -> " + f.world.getTime());
        f.stop();
    }
}
