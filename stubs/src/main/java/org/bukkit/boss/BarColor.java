// Stand-in for the Minecraft server (Paper API 1.20.x): boss bar colours. Not Paper's code.
package org.bukkit.boss;

public enum BarColor {
    PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE
}
