// Stand-in for the Minecraft server (Paper API 1.20.x): a scoreboard with objectives and teams. Not Paper's code.
package org.bukkit.scoreboard;

public interface Scoreboard {
    Objective registerNewObjective(String name, String criteria);

    Objective getObjective(String name);

    Team registerNewTeam(String name);

    Team getTeam(String name);
}
