/*
 * Tracks a player's zombie kills, player kills and walked distance, and redraws their tab list
 * through the skills manager after each kill and on every 10th move event. Walked distance comes
 * from the WALK_ONE_CM statistic divided by 100, so 1234 cm shows as 12.34 blocks.
 */
package privomex.zombieracore.managers.player.states;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

import privomex.zombieracore.ZombiEraCore;

public class PlayerStats {
    public Integer zombieKills;
    public Integer playerKills;

    public Double walkedDistance;
    Player player;

    /**
     * Counts move events since the last tab refresh and goes back to 0 at 10.
     */
    Integer updateWalkCounter = 0;

    public PlayerStats(Player player, Integer zombieKills, Integer playerKills) {
        this.player = player;
        this.zombieKills = zombieKills;
        this.playerKills = playerKills;
        this.walkedDistance = ((double) player.getStatistic(Statistic.WALK_ONE_CM)) / 100;
    }

    /**
     * Replaces both counts without redrawing the tab list.
     */
    public void setStats(Integer zombieKills, Integer playerKills) {
        this.zombieKills = zombieKills;
        this.playerKills = playerKills;
    }

    public void updateTAB() {
        ZombiEraCore.getSkillsManager().updateTabForPlayer(player);
    }

    public void playerMoveEvent(PlayerMoveEvent event) {
        updateWalkCounter++;

        // Refresh the tab list only every 10th move
        if (updateWalkCounter == 10) {
            updateWalkCounter = 0;

            updateTAB();
        }
        // The distance is updated on every move event, but it is shown only at the next refresh.
        Integer distanceWalked = player.getStatistic(Statistic.WALK_ONE_CM);

        walkedDistance = ((double) distanceWalked) / 100;
    }

    public void addZombieKill() {
        zombieKills++;

        updateTAB();
    }

    public void addPlayerKill() {
        playerKills++;

        updateTAB();
    }
}
