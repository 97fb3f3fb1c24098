/*
 * Bombing event: when fired, it picks a random livable-zone location and drops air_bomb props
 * around it for a fixed period. bombardLocation drives a per-tick task that spawns one bomb every
 * 5 ticks at a random X/Z offset, placed 100 blocks above the surface.
 */
package privomex.zombieracore.managers.immersion.events.handlers;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.events.EventBase;
import privomex.zombieracore.managers.immersion.events.EventType;
import privomex.zombieracore.misc.utils.MiscUtils;

public class BombardingEvent extends EventBase {

    public BombardingEvent(Integer minTicks, Integer maxTicks, Integer minPlayers) {
        super(minTicks, maxTicks, minPlayers);
        this.eventType = EventType.BOMBARDING;
    }

    public static void bombardLocation(Location locationToBombard) {
        new BukkitRunnable() {

            // 3600 ticks with a bomb every 5th tick gives at most 720 bombs over about three
            // minutes.
            final Integer maxTicks = 3600;
            final Integer radius = 100;
            final Integer eachTick = 5; // How many every x ticks
            Integer ticks = 0;

            @Override
            public void run() {
                ticks += 1;

                if (ticks > maxTicks) {
                    cancel();
                    return;
                }

                // Spawn a bomb every eachTick ticks
                if (ticks % eachTick == 0) {
                    // The center is cloned because Location.add changes the object in place, which
                    // would make the center drift with every bomb.
                    Location locationToSpawn = locationToBombard.clone().add(MiscUtils.randomNegativePositiveInt() * MiscUtils.generateBetweenNumbers(0, radius), 0, MiscUtils.randomNegativePositiveInt() * MiscUtils.generateBetweenNumbers(0, radius));
                    locationToSpawn.setY(getYCoords(locationToSpawn));
                    // When getYCoords returns -1, this bomb is skipped with no retry.
                    if (locationToSpawn.getY() == -1) return;

                    ZombiEraCore.getPropManager().addPropToWorldNotSaved(ZombiEraCore.getPropManager().getPropByDirName("air_bomb"), locationToSpawn);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1);

    }

    /**
     * For a surface at Y 64 this returns 164. For a surface at Y 150 the sum is 250, which is not
     * below 250, so it returns -1.
     */
    public static Integer getYCoords(Location location) {
        Integer highestY = location.getWorld().getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
        highestY = highestY + 100;
        return (highestY < 250)? highestY : -1;
    }

    @Override
    public void run() {
        randomlyBombard();
    }

    /**
     * A null location means no bombing happens this time. EventBase has already reset its counter,
     * so the next wait starts anyway.
     */
    public void randomlyBombard() {
        Location randomLocation = ZombiEraCore.getZoneManager().getRandomLivableZoneLocation();
        if (randomLocation != null) {
            bombardLocation(randomLocation);
        }
    }

}
