// Stand-in for the Minecraft server (Paper API 1.20.x): boss bar flags. Not Paper's code.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
