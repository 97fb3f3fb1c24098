// Stand-in for the Minecraft server (Paper API 1.20.x): gives the main scoreboard and new ones. Not Paper's code.
package org.bukkit.scoreboard;

public interface ScoreboardManager {
    Scoreboard getMainScoreboard();

    Scoreboard getNewScoreboard();
}
