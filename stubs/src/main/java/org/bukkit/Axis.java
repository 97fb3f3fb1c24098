// Stand-in for the Minecraft server (Paper API 1.20.x): the three block axes. Not Paper's code.
package org.bukkit;

public enum Axis {
    X, Y, Z
}
