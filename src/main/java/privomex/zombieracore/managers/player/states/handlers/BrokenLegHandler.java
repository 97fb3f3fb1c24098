/*
 * Slows a player who has one or both legs broken, using a repeating task that runs while either
 * leg flag in the shared PlayerHealth map is true. setState stores the flag, starts the task when
 * the broken flag is clear, and refreshes the scoreboard. The task ends itself and clears the flag
 * once neither leg is broken, or ends when the player goes offline.
 */
package privomex.zombieracore.managers.player.states.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.HealthStateHandlerBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public class BrokenLegHandler extends HealthStateHandlerBase {
    /**
     * List of all broken leg states.
     */
    public static final List<HealthStates> legStates = new ArrayList<HealthStates>() {{
        // Left and right legs are separate states, so two broken legs give a stronger effect than
        // one.
        add(HealthStates.BROKEN_LEG_LEFT);
        add(HealthStates.BROKEN_LEG_RIGHT);
    }};

    /**
     * Set while the slowness task runs and cleared by the task when no leg is broken; setState
     * reads it to avoid starting a second task.
     */
    private boolean broken = false;

    public BrokenLegHandler(PlayerHealth playerHealth) {
        super(playerHealth);
    }

    /**
     * Determines is state handler currently running.
     */
    @Override
    public Boolean isRunning() {
        return broken;
    }

    /**
     * Sets and runs state.
     */
    @Override
    public void setState(HealthStates state, Boolean enabled) {
        playerHealth.getHealth().put(state, enabled);

        if (!isRunning())
            runStates();
        onStateChange();
    }

    /**
     * Called when state changes.
     */
    @Override
    public void onStateChange() {
        ZEScoreBoardManager.setScoreBoardPlayer(playerHealth.getPlayer());
    }

    /**
     * Starts leg broken logic.
     */
    public void runStates() {
        if (broken)
            return;

        broken = true;

        // Taken once before the task starts; every pass reads the leg flags through this same
        // reference.
        Map<HealthStates, Boolean> states = playerHealth.getHealth();

        //Timer for leg broken effect handling
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs 1 tick after start and then every 5 ticks.
                Player player = playerHealth.getPlayer();
                if (!player.isOnline()) {
                    this.cancel();
                    return;
                }

                int multiplier = 0;

                // Boolean.TRUE.equals counts a missing entry as not broken.
                if (Boolean.TRUE.equals(states.get(HealthStates.BROKEN_LEG_LEFT)))
                    multiplier++;

                // The right leg adds 2 when the left is also broken and 1 otherwise: left only
                // gives 1, right only gives 1, both give 1 + 2 = 3.
                if (Boolean.TRUE.equals(states.get(HealthStates.BROKEN_LEG_RIGHT)))
                    multiplier += multiplier > 0 ? 2 : 1;

                // With neither leg broken, the flag is cleared before the scoreboard refresh so
                // the display drops the state.
                if (multiplier == 0) {
                    broken = false;

                    onStateChange();
                    this.cancel();
                    return;
                }

                // The effect lasts 10 ticks and is reapplied every 5, so slowness stays on without
                // gaps; amplifier 1 is Slowness II and 3 is Slowness IV.
                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10, multiplier));

                // The action bar warning is skipped while the player is using an item.
                if (!playerHealth.isUsingItem())
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "You have broken leg!", 5);
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 5L);
    }
}
