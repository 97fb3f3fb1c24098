// Stand-in for the Minecraft server (Paper API 1.20.x): the score of one entry for an objective. Not Paper's code.
package org.bukkit.scoreboard;

public interface Score {
    String getEntry();

    int getScore();

    void setScore(int score);
}
