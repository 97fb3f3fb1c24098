// Stand-in for the Minecraft server (Paper API 1.20.x): base class of every event. Not Paper's code.
package org.bukkit.event;

public abstract class Event {
    /**
     * Nothing here reads this flag, unlike Bukkit's isAsynchronous().
     */
    private final boolean async;

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
