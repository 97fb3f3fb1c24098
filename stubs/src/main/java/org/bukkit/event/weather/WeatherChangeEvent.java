// Stand-in for the Minecraft server (Paper API 1.20.x): rain starting or stopping in a world. Not Paper's code.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.world.WorldEvent;

public class WeatherChangeEvent extends WorldEvent implements Cancellable {
    private final boolean to;
    private final Cause cause;
    private boolean cancelled;

    public WeatherChangeEvent(World world, boolean to, Cause cause) {
        super(world);
        this.to = to;
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public enum Cause {
        COMMAND,
        NATURAL,
        SLEEP,
        PLUGIN,
        UNKNOWN
    }
}
