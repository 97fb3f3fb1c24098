package privomex.zombieracore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import privomex.zombieracore.managers.immersion.weather.WeatherTypes;
import privomex.zombieracore.managers.immersion.weather.ZEWeatherManager;
import standin.StandInPlayer;

class WeatherTest {

    @Test
    void zweatherSetStormThundersAndStrikesNearPlayersAndOtherWeatherChangesAreCancelled(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 70);
        StandInPlayer p = f.join("Steve", true);
        ZombieWorldSupport.put(p, f.world, 0.5, 0.5);
        p.performCommand("zweather set storm");
        assertTrue(f.world.hasStorm() && f.world.isThundering());
        f.server.tick(400);
        assertTrue(f.world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.LIGHTNING
                && Math.abs(e.getLocation().getX()) <= 61 && Math.abs(e.getLocation().getZ()) <= 61));
        p.performCommand("zweather set sunny");
        assertFalse(f.world.hasStorm() || f.world.isThundering());

        WeatherChangeEvent natural = new WeatherChangeEvent(f.world, true, WeatherChangeEvent.Cause.NATURAL);
        Bukkit.getPluginManager().callEvent(natural);
        WeatherChangeEvent byPlugin = new WeatherChangeEvent(f.world, true, WeatherChangeEvent.Cause.PLUGIN);
        Bukkit.getPluginManager().callEvent(byPlugin);
        assertTrue(natural.isCancelled() && !byPlugin.isCancelled());
        f.stop();
    }

    @Test
    void radiationRainHurtsUnprotectedPlayersOutdoorsThenTheWeightedCycleGoesOn(@TempDir Path dir) {
        ZombiEraFixture f = new ZombiEraFixture(dir.toFile());
        ZombieWorldSupport.flatGround(f.world, 0, 0, 40);
        StandInPlayer out = f.join("Steve", true);
        StandInPlayer in = f.join("Alex", true);
        ZombieWorldSupport.put(out, f.world, 0.5, 0.5);
        ZombieWorldSupport.put(in, f.world, 20.5, 20.5);
        for (int x = 17; x <= 23; x++) for (int z = 17; z <= 23; z++) f.world.setType(x, ZombieWorldSupport.GROUND + 4, z, Material.STONE);
        ZEWeatherManager weather = ZombiEraCore.getWeatherManager();

        out.performCommand("zweather set radiation_rain");
        BukkitTask rain = weather.weatherTask;
        assertEquals(WeatherTypes.RADIATION_RAIN, weather.currentWeather);
        assertTrue(f.world.hasStorm() && !f.world.isThundering());
        f.server.tick(1000);
        assertTrue(out.titles.stream().anyMatch(t -> t.contains("#032301")));
        assertTrue(out.getHealth() < 20 && out.sounds.contains("zw.sound.radiationhit"));
        assertFalse(in.titles.stream().anyMatch(t -> t.contains("#032301")));
        assertEquals(20, in.getHealth());

        f.server.tick(4600); // radiation rain lasts 2400-3600 ticks; then a weighted pick every 100 ticks by half chance
        assertNotSame(rain, weather.weatherTask);
        assertTrue(weather.running);
        assertEquals(weather.currentWeather != WeatherTypes.SUNNY, f.world.hasStorm());
        f.stop();
    }
}
