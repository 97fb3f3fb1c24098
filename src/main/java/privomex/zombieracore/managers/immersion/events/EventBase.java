package privomex.zombieracore.managers.immersion.events;

import java.util.Random;

import privomex.zombieracore.ZombiEraCore;

/**
 * A countdown event that calls run() after a random number of ticks, then draws a fresh delay.
 */
public abstract class EventBase {
    private final Integer minPlayers;
    public Integer minTicks;
    public Integer maxTicks;
    public EventType eventType;

    public EventBase(Integer minTicks, Integer maxTicks, Integer minPlayersToActivate) {
        this.minPlayers = minPlayersToActivate;
        this.minTicks = minTicks;
        this.maxTicks = maxTicks;
    }

    public Integer getMinPlayers() {
        return minPlayers;
    }

    private Integer selectedTicks = null;
    private Integer ticks = 0;

    public abstract void run();

    public Integer getSelectedTicks() {
        // Random value between minTicks (inclusive) and maxTicks (exclusive)
        Random random = new Random();
        // nextInt(origin, bound) throws IllegalArgumentException unless minTicks is below
        // maxTicks.
        return random.nextInt(minTicks, maxTicks);
    }

    // This is all run every tick, should only do essentials here
    public boolean tick() {
        // The delay is drawn on the first tick and again after each trigger.
        if (selectedTicks == null) {
            selectedTicks = getSelectedTicks();
        }

        ticks += 1;

        if (ticks >= selectedTicks) {
            start();
            return true;
        }
        return false;
    }

    private void start() {
        ZombiEraCore.debugInfo("Event has been triggered: " + eventType.toString());
        // The counters are reset before run(), so a new delay is drawn even if run() throws.
        reset();
        run();
    }

    // Resets the ticks to 0 and remakes the selectedTicks as null
    private void reset() {
        ticks = 0;
        selectedTicks = null;
    }

}
