// Stand-in for the Minecraft server (Paper API 1.20.x): marker of a class holding event handlers. Not Paper's code.
package org.bukkit.event;

public interface Listener {
}
