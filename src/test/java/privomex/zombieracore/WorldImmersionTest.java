/*
 * Checks weather, the clock, ambient sounds and tips. Each test starts its own fixture and places
 * players outdoors or under a 7×7 stone roof four blocks above flat ground. The tests switch
 * states through /zweather, /ztime and settings followed by /zreload, run server ticks, and read
 * back world weather and time, titles, sounds, health, boss-bar titles, per-player entity counts
 * and chat. Only the weather test reads the weather manager's fields directly, to see its current
 * task and type.
 */
package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.immersion.weather.*;
import standin.*;

/** Weather, the clock, ambient sounds and tips. */
class WorldImmersionTest {
    @Test
    void zweatherStormStrikesNearPlayersRadiationRainHurtsThoseOutdoorsTheWeightedCycleGoesOnOtherChangesAreCancelled(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 70);
        // Steve stands in the open at (0.5, 0.5); Alex stands under the roof built over x and z
        // 17–23.
        StandInPlayer out = f.join("Steve", true), in = f.join("Alex", true);
        ZombieWorldSupport.put(out, f.world, 0.5, 0.5);
        ZombieWorldSupport.put(in, f.world, 20.5, 20.5);
        for (int x = 17; x <= 23; x++) for (int z = 17; z <= 23; z++) f.world.setType(x, ZombieWorldSupport.GROUND + 4, z, Material.STONE);
        out.performCommand("zweather set storm");
        assertTrue(f.world.hasStorm() && f.world.isThundering());
        f.server.tick(400);
        // At least one lightning entity within 90 blocks of the outdoor player.
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.LIGHTNING && e.getLocation().distance(out.getLocation()) < 90));

        ZEWeatherManager weather = ZombiEraCore.getWeatherManager();
        out.performCommand("zweather set radiation_rain");
        // The current task is kept so the test can later see that the cycle has replaced it.
        BukkitTask rain = weather.weatherTask;
        assertTrue(weather.currentWeather == WeatherTypes.RADIATION_RAIN && f.world.hasStorm() && !f.world.isThundering());
        f.server.tick(1000);
        // The title is shown only to the player without a roof.
        assertTrue(out.titles.stream().anyMatch(t -> t.contains("#032301")) && !in.titles.stream().anyMatch(t -> t.contains("#032301")));
        assertTrue(out.getHealth() < 20 && out.sounds.contains("zw.sound.radiationhit") && in.getHealth() == 20);
        // The 1000 + 4600 = 5600 ticks pass the longest 3600-tick rain by 2000, giving the cycle
        // about 20 half-chance tries.
        f.server.tick(4600); // radiation rain lasts 2400-3600 ticks; then a weighted pick every 100 ticks by half chance
        assertTrue(rain != weather.weatherTask && weather.running);
        // A storm is on exactly when the picked weather is not sunny.
        assertEquals(weather.currentWeather != WeatherTypes.SUNNY, f.world.hasStorm());

        WeatherChangeEvent natural = new WeatherChangeEvent(f.world, true, WeatherChangeEvent.Cause.NATURAL);
        Bukkit.getPluginManager().callEvent(natural);
        WeatherChangeEvent byPlugin = new WeatherChangeEvent(f.world, true, WeatherChangeEvent.Cause.PLUGIN);
        Bukkit.getPluginManager().callEvent(byPlugin);
        // Natural weather changes are cancelled, while changes made by a plugin go through.
        assertTrue(natural.isCancelled() && !byPlugin.isCancelled());
        f.stop();
    }

    @Test
    void ztimeSetsTheClockWrittenToTheWorldShownInTheBossBarDayIsBetweenTheConfiguredHoursAndLastsTheConfiguredTicks(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        // Day runs from 10:00 to 12:00.
        ZombieWorldSupport.settings(f, "time.day.start", "10:00");
        ZombieWorldSupport.settings(f, "time.day.end", "12:00");
        p.performCommand("zreload");

        p.performCommand("ztime set 11 0");
        f.server.tick(20);
        // 11:00 is five hours after 6:00, so 5 × 1000 = 5000, plus the 20 ticks just run.
        assertTrue(f.world.getTime() >= 5000 && f.world.getTime() < 5100, "" + f.world.getTime()); // 6:00 is tick 0
        StandInBossBar coords = f.server.bossBars.stream().filter(b -> b.getPlayers().contains(p) && b.getTitle().startsWith("X: ")).findFirst().orElseThrow();
        // The title ends with the clock, 11:00 to 11:09.
        assertTrue(coords.getTitle().matches("X: 0 Y: 64 Z: 0 \\| .* \\| 11:0\\d"), coords.getTitle());

        f.server.tick(360);
        // With the day cap, three entities are spawned for the player after 360 ticks.
        assertEquals(3, ZombiEraCore.getEntityManager().perPlayerEntities.get(p).size()); // day cap
        p.performCommand("ztime set 8 0");
        f.server.tick(360);
        assertEquals(6, ZombiEraCore.getEntityManager().perPlayerEntities.get(p).size()); // night cap: 8:00 is before the day starts

        ZombieWorldSupport.settings(f, "time.day.ticks", 240); // a day of 12 seconds
        p.performCommand("zreload");
        p.performCommand("ztime set 6 0");
        f.server.tick(20);
        long morning = f.world.getTime();
        Thread.sleep(1000); // a twelfth of the day: two hours, 2000 ticks of world time
        f.server.tick(20);
        // A 240-tick day lasts 12 seconds, so one second is 24000 / 12 = 2000 world ticks; the
        // 1500–4000 range leaves room for the timing of the sleep.
        assertTrue(f.world.getTime() - morning >= 1500 && f.world.getTime() - morning < 4000, morning + " -> " + f.world.getTime());
        f.stop();
    }

    static boolean heard(List<StandInPlayer> players, String prefix) {
        return players.stream().anyMatch(p -> p.sounds.stream().anyMatch(s -> s.startsWith("zw.sound." + prefix)));
    }

    @Test
    void ambientSoundsAreWoodIndoorsWindOutdoorsAndCricketsOutdoorsAtNight(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 60);
        // Three players outdoors and three under roofs.
        List<StandInPlayer> out = new ArrayList<>(), in = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            out.add(f.join("Out" + i, true));
            in.add(f.join("In" + i, true));
        }
        out.get(0).performCommand("ztime set 12 0");
        for (int i = 0; i < 3; i++) { // no tick runs while they are put in place
            // Outdoor at x -40.5, -30.5 and -20.5; indoor at x 0, 20.5 and 41, each inside the
            // roof built at 20 × i ± 3.
            ZombieWorldSupport.put(out.get(i), f.world, -40.5 + 10 * i, -40.5);
            ZombieWorldSupport.put(in.get(i), f.world, 20.5 * i, 20.5);
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) f.world.setType(20 * i + x, ZombieWorldSupport.GROUND + 4, 20 + z, Material.STONE);
            out.get(i).sounds.clear(); // heard underground at the first spawn
            in.get(i).sounds.clear();
        }
        // 2400 ticks at noon.
        f.server.tick(60 * 40);
        assertTrue(heard(in, "wood") && !heard(in, "wind") && !heard(in, "cricket"));
        assertTrue(heard(out, "wind") && !heard(out, "wood") && !heard(out, "cricket"));

        // 23:00 is night, and crickets must then be heard outdoors only.
        out.get(0).performCommand("ztime set 23 0");
        f.server.tick(60 * 10);
        assertTrue(heard(out, "cricket") && !heard(in, "cricket"));
        f.stop();
    }

    @Test
    void tipsFromTipsYmlAreBroadcastEveryDelayTicksWhileEnabled(@TempDir Path dir) throws Exception {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.settings(f, "tips.delay", 100); // the timer takes its period at the start
        YamlConfiguration tips = new YamlConfiguration();
        tips.set("tips", List.of("Mind the zombies."));
        tips.save(new File(f.plugin.getDataFolder(), "tips.yml"));
        // The fixture is restarted so the new delay and tips.yml are read when it starts.
        f.stop();
        f = new ZombiEraFixture(dir.toFile());
        StandInPlayer p = f.join("Steve", true);
        p.messages.clear();
        f.server.tick(200);
        // 200 ticks at a delay of 100 give exactly two tips.
        assertEquals(2, p.messages.stream().filter(m -> m.contains("TIP") && m.contains("Mind the zombies.")).count());

        ZombieWorldSupport.settings(f, "tips.enabled", false);
        // Tips are switched off through the settings and /zreload, and then no TIP comes in 300
        // ticks.
        p.performCommand("zreload");
        p.messages.clear();
        f.server.tick(300);
        assertFalse(p.messages.stream().anyMatch(m -> m.contains("TIP")));
        f.stop();
    }
}
