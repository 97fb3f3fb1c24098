/*
 * Holds the configured timed events and ticks each one once per server tick while enough players
 * are online. loadEventFromConfig maps an EventType to its handler class and appends it, and
 * clearConfigSettings empties the list before loading again. Each EventBase keeps its own tick
 * counter and fires when its random target is reached.
 */
package privomex.zombieracore.managers.immersion.events;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.events.handlers.BombardingEvent;
import privomex.zombieracore.managers.immersion.events.handlers.NukeEvent;
import privomex.zombieracore.managers.immersion.events.handlers.SupplyDropEvent;
import privomex.zombieracore.managers.immersion.events.handlers.ZombieHorde;

public class ZEEventManager {

    public List<EventBase> events = new ArrayList<>();

    /**
     * The timer starts at construction, so events loaded later are ticked from the next server
     * tick on.
     */
    public ZEEventManager() {
        run();
    }

    public void clearConfigSettings() {
        events.clear();
    }

    public void loadEventFromConfig(EventType eventType, Integer minTicks, Integer maxTicks, Integer minPlayers) {
        EventBase event = null;
        switch (eventType) {
            case SUPPLY_DROP -> event = new SupplyDropEvent(minTicks, maxTicks, minPlayers);
            case BOMBARDING -> event = new BombardingEvent(minTicks, maxTicks, minPlayers);
            case ZOMBIE_HORDE -> event = new ZombieHorde(minTicks, maxTicks, minPlayers);
            case NUKE -> event = new NukeEvent(minTicks, maxTicks, minPlayers);
        }
        events.add(event);
    }

    public void run() {
        new BukkitRunnable() {
            @Override
            public void run() {
                Integer playersNow = Bukkit.getOnlinePlayers().size();

                // tick all the events
                events.forEach(event -> {
                   // An event below its player threshold is skipped, not reset. Its counter pauses
                   // and resumes when enough players return.
                   if (playersNow >= event.getMinPlayers()) {
                       event.tick();
                   }
                });

            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1);
    }

}
