/*
 * Supply drop event: at a random livable-zone location, it plays a plane sound and places the
 * loot_supplydrop_closed prop 100 blocks above the surface. It then broadcasts the drop
 * coordinates to all players.
 */
package privomex.zombieracore.managers.immersion.events.handlers;

import org.bukkit.ChatColor;
import org.bukkit.Location;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.events.EventBase;
import privomex.zombieracore.managers.immersion.events.EventType;

public class SupplyDropEvent extends EventBase {

    public SupplyDropEvent(Integer minTicks, Integer maxTicks, Integer minPlayers) {
        super(minTicks, maxTicks, minPlayers);
        this.eventType = EventType.SUPPLY_DROP;
    }

    public static void spawnSupplyDropAtLocation(Location location) {
        // The sound plays before the height check, so it is heard even when no drop is placed.
        ZombiEraCore.getSoundManager().playSound(location, "plane", 800D);

        Integer y = getYCoordsForSupplyDrop(location);
        if (y == -1) {
            // No valid height for the drop
            return;
        }
        // This changes the caller's Location in place. The broadcast coordinates are read from it
        // after the change.
        location.setY(y);

        ZombiEraCore.getPropManager().addPropToWorldNotSaved(ZombiEraCore.getPropManager().getPropByDirName("loot_supplydrop_closed"), location);

        // Supply Drop Alert
        ZombiEraCore.allPlayerInfo(
                String.format("\n-------------------------------------\n%s%s%s%s", ChatColor.AQUA, "SupplyDrop Manager", String.format("%s: [%sInfo%s]", ChatColor.WHITE, ChatColor.GREEN, ChatColor.WHITE), "\n")
                + ChatColor.GREEN + "INCOMING SUPPLY DROP\n" + ChatColor.WHITE + "x: "+ location.getBlockX() + " y: " + location.getBlockY() + " z: " + location.getBlockZ()
                + "\n-------------------------------------");

    }

    public static void randomlySpawnSupplyDropInLiveableZones() {
        Location randomLocationInLivableZone = ZombiEraCore.getZoneManager().getRandomLivableZoneLocation();
        // Null means no livable-zone location was found, so nothing happens.
        if (randomLocationInLivableZone != null) {
            spawnSupplyDropAtLocation(randomLocationInLivableZone);
        }
    }

    /**
     * Follows the same rule as BombardingEvent.getYCoords. A surface at Y 64 gives 164, and any
     * sum of 250 or more returns -1.
     */
    public static Integer getYCoordsForSupplyDrop(Location location) {
        Integer highestY = location.getWorld().getHighestBlockYAt(location.getBlockX(), location.getBlockZ());
        highestY = highestY + 100;
        return (highestY < 250)? highestY : -1;
    }

    @Override
    public void run() {
        randomlySpawnSupplyDropInLiveableZones();
    }
}
