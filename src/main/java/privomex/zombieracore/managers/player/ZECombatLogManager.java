/*
 * Tracks which players are combat flagged, storing in combatLog the seconds left on each flag.
 * logCombat sets or refreshes a flag. Only the first flag starts tickCombat, a one-second
 * repeating task per player that counts the value down, clears it at zero and redraws the player's
 * scoreboard on every run. removeCombat and checkCombat clear flags from outside, and a running
 * timer notices this on its next run and stops itself.
 */
package privomex.zombieracore.managers.player;

import java.util.HashMap;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.commands.cmds.StopCommand;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public class ZECombatLogManager {
    /**
     * Countdown length in seconds, applied every time a flag is set or refreshed.
     */
    public static Integer combatLogTime = 30;
    public HashMap<Player, Integer> combatLog = new HashMap<>();
    /**
     * Holds at most one live timer per player; tickCombat cancels any task it replaces here.
     */
    private final HashMap<Player, BukkitTask> combatTimers = new HashMap<>();

    public void logCombat(Player player) {
        // Players in a safe zone are not flagged, but an existing flag is left to run out.
        if (ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).isInSafeZone()) {
            return;
        }
        // A first hit starts the timer, while later hits only reset the countdown to combatLogTime
        // so no second task is created.
        if (!combatLog.containsKey(player)) {
            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            combatLog.put(player, combatLogTime);
            tickCombat(ph);
        } else {
            combatLog.put(player, combatLogTime);
        }
    }

    public void removeCombat(Player player) {
        if (combatLog.containsKey(player)) {
            combatLog.remove(player);
            ZEScoreBoardManager.setScoreBoardPlayer(player);
        }
    }

    /**
     * Does nothing while a server stop is in progress; otherwise a flagged player takes 9999
     * damage and loses the flag.
     */
    public void checkCombat(Player player) {
        if (StopCommand.stopping) {
            return;
        }
        // leaving while combat flagged kills the player
        if (combatLog.containsKey(player)) {
            player.damage(9999);
            combatLog.remove(player);
        }
    }

    /**
     * Returns 0 for players who are not flagged.
     */
    public Integer getCombatLogTime(Player player) {
        if (!combatLog.containsKey(player)) {
            return 0;
        }
        return combatLog.get(player);
    }

    public Boolean isCombat(Player player) {
        return combatLog.containsKey(player);
    }

    /**
     * Runs at once and then every 20 ticks. Traced from 30: the first run makes it 29, the 30th
     * run makes it 0, and the 31st run, 600 ticks after the start, removes the flag.
     */
    public void tickCombat(PlayerHealth ph) {
        Player player = ph.getPlayer();
        BukkitTask oldTimer = combatTimers.put(player, new BukkitRunnable() {
            @Override
            public void run() {
                if (combatLog.containsKey(player)) {
                    Integer timeLeft = getCombatLogTime(player);
                    if (timeLeft > 0) {
                        combatLog.put(player, timeLeft - 1);
                    } else {
                        combatLog.remove(player);
                        combatTimers.remove(player);
                        cancel();
                    }
                } else {
                    combatTimers.remove(player);
                    cancel();
                }
                // Redraws even on the final run, so the combat line disappears once the flag is
                // gone.
                if (player.isOnline()) {
                    ZEScoreBoardManager.setScoreBoardPlayer(player);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 20));
        if (oldTimer != null) {
            oldTimer.cancel();
        }
    }

}
