// Stand-in for the Minecraft server (Paper API 1.20.x): player statistics. Not Paper's code.
package org.bukkit;

public enum Statistic {
    WALK_ONE_CM, SPRINT_ONE_CM, CROUCH_ONE_CM, JUMP, DEATHS, MOB_KILLS, PLAYER_KILLS, PLAY_ONE_MINUTE, DAMAGE_TAKEN
}
