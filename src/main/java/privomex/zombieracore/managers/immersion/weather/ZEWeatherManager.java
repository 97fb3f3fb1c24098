/*
 * Runs the server's weather cycle. A slow timer from run occasionally starts a new weather type,
 * chosen by configured weights. While the weather lasts, a faster task applies that type's effects
 * to online players. The running flag is shared between the two tasks: it blocks new weather until
 * the current task ends its timed duration. setWeather changes only the vanilla rain and thunder
 * of every loaded world. Lightning and radiation damage come from the tick methods called by the
 * weather task.
 */
package privomex.zombieracore.managers.immersion.weather;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.immersion.ZEWorldImmersionSoundManager;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.misc.utils.MiscUtils;

public final class ZEWeatherManager {
    public static Double defaultTemperature = 22.0;
    /**
     * Period, in ticks, of the timer that may start new weather.
     */
    public static Integer weatherUpdateTicks = 100;
    /**
     * Period of the active weather task, and also the amount its elapsed-tick counter grows on
     * each run.
     */
    public static Integer weatherTicks = 20;
    /**
     * Static, so it is shared by every manager instance and rebuilt by each reload.
     */
    public static Map<WeatherTypes, Integer> weatherTypeTicks = new HashMap<>();
    /**
     * Holds each type once per unit of its weight, so picking an entry favours heavier types.
     * Weights 3 sunny and 1 rain give four entries, three of them SUNNY.
     */
    private final List<WeatherTypes> weatherTypesWeightList = new ArrayList<>();

    public WeatherTypes currentWeather = WeatherTypes.SUNNY;
    public boolean running = false;
    public BukkitTask weatherTask = null;

    public ZEWeatherManager() {
        reload();
    }

    /**
     * Clears both tables first so repeated reloads do not pile up duplicate weight entries; a
     * weight of zero or less leaves that type out of the random choice.
     */
    public void reload() {
        weatherTypesWeightList.clear();
        weatherTypeTicks.clear();
        weatherTypeTicks.put(WeatherTypes.SUNNY, ZombiEraSettings.WEATHER_SUNNY_DURATION);
        weatherTypeTicks.put(WeatherTypes.RAIN, ZombiEraSettings.WEATHER_RAIN_DURATION);
        weatherTypeTicks.put(WeatherTypes.RADIATION_RAIN, ZombiEraSettings.WEATHER_RADIATION_RAIN_DURATION);
        weatherTypeTicks.put(WeatherTypes.STORM, ZombiEraSettings.WEATHER_STORM_DURATION);

        for (int i = 0; i < ZombiEraSettings.WEATHER_SUNNY_WEIGHT; i++) {
            weatherTypesWeightList.add(WeatherTypes.SUNNY);
        }

        for (int i = 0; i < ZombiEraSettings.WEATHER_RAIN_WEIGHT; i++) {
            weatherTypesWeightList.add(WeatherTypes.RAIN);
        }

        for (int i = 0; i < ZombiEraSettings.WEATHER_RADIATION_RAIN_WEIGHT; i++) {
            weatherTypesWeightList.add(WeatherTypes.RADIATION_RAIN);
        }

        for (int i = 0; i < ZombiEraSettings.WEATHER_STORM_WEIGHT; i++) {
            weatherTypesWeightList.add(WeatherTypes.STORM);
        }
    }

    public void run() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Every weatherUpdateTicks ticks, with no weather running, there is a 50% chance
                // of new weather, giving idle gaps between weather spells.
                if (!running && MiscUtils.generateChance(50))
                    changeWeather();
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, weatherUpdateTicks);
    }

    public void setWeather(WeatherTypes type) {
        currentWeather = type;
        for (World world : Bukkit.getWorlds()) {
            switch (type) {
                case SUNNY -> {
                    world.setStorm(false);
                    world.setThundering(false);
                }
                case RAIN -> {
                    world.setStorm(true);
                    world.setThundering(false);
                }
                case STORM -> {
                    world.setStorm(true);
                    world.setThundering(true);
                }
                // Looks like normal rain in the world; its radiation effect exists only through
                // radiationStormTick in the weather task.
                case RADIATION_RAIN -> {
                    world.setStorm(true); //radiation rain
                    world.setThundering(false);
                }
            }
        }
    }

    public void changeWeather() {
        WeatherTypes type = MiscUtils.getRandomEntry(weatherTypesWeightList);
        changeWeather(type);
    }

    public void changeWeather(WeatherTypes type) {
        // A previous task is cancelled only while it is still running; a finished task has already
        // cancelled itself.
        if (weatherTask != null) {
            if (running) {
                weatherTask.cancel();
            }
        }

        running = true;
        setWeather(type);

        Integer minTicks = weatherTypeTicks.get(type);
        // The duration lies between the configured minimum and about one and a half times it, with
        // integer division. A minimum of 1200 gives 1200 to 1800 ticks.
        Integer nowTicks = MiscUtils.generateBetweenNumbers(minTicks, minTicks + minTicks / 2);

        weatherTask = new BukkitRunnable() {
            float count = 0;

            @Override
            public void run() {
                // The first run happens at once, so the count reaches 20 on the first tick; the
                // task stops on the first run where the count is past the chosen duration.
                count += weatherTicks;

                switch (type) {
                    case STORM -> {stormTick();}
                }

                switch (type) {
                    case RADIATION_RAIN -> {radiationStormTick();}
                }

                if (count > nowTicks) {
                    running = false;
                    cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, weatherTicks);
    }

    /**
     * Players for whom isPlayerInside(player, 3, 20, 3) is true are skipped. Others get the
     * overlay on every run, plus a 20% chance of half a point of damage and a hit sound, unless
     * their equipment gives any radiation protection.
     */
    public void radiationStormTick() {
        for (Player player : Bukkit.getOnlinePlayers()){
            if (ZEWorldImmersionSoundManager.isPlayerInside(player, 3, 20, 3))
                continue;

            ZombiEraCore.getTitleOverlayManager().sendRadiationOverlay(player);
            if (MiscUtils.generateChance(20)) {
                if (ZEEquipmentsManager.playerEquipmentInventories.get(player).getTotalRadiationProtection() > 0.0D)
                    continue;

                player.damage(0.5);
                ZombiEraCore.getSoundManager().playSound(player, "radiationhit");
            }
        }
    }

    /**
     * Each online player has a 20% chance of a lightning strike within 60 blocks on each axis,
     * placed at the top block of that column. The counter stops the loop after six strikes in one
     * run.
     */
    public void stormTick() {
        int count = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!MiscUtils.generateChance(20))
                continue;

            Location loc = player.getLocation().clone();
            loc.add(MiscUtils.randomNegativePositiveInt() * MiscUtils.globalRandom.nextFloat() * 60, 0, MiscUtils.randomNegativePositiveInt() * MiscUtils.globalRandom.nextFloat() * 60);
            int y = loc.getWorld().getHighestBlockYAt(loc);
            loc.setY(y);

            player.getWorld().spawn(loc, LightningStrike.class);
            count++;

            if (count > 5)
                break;
        }
    }
}
