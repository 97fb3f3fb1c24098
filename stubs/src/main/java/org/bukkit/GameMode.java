// Stand-in for the Minecraft server (Paper API 1.20.x): game modes. Not Paper's code.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
