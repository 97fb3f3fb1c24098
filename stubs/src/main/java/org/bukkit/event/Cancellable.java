// Stand-in for the Minecraft server (Paper API 1.20.x): an event that can be cancelled. Not Paper's code.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
