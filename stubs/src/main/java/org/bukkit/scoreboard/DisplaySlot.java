// Stand-in for the Minecraft server (Paper API 1.20.x): where an objective is shown. Not Paper's code.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
