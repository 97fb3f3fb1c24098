// Stand-in for the Minecraft server (Paper API 1.20.x): boss bar styles. Not Paper's code.
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
