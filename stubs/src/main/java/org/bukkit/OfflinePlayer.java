// Stand-in for the Minecraft server (Paper API 1.20.x): the OfflinePlayer interface. Not Paper's code.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    int getStatistic(Statistic statistic);

    Location getLocation();
}
