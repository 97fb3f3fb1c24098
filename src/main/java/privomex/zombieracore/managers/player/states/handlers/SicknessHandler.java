/*
 * Handles general and stomach sickness for a player through one slow repeating task that runs
 * while either flag in the shared PlayerHealth map is true. setState stores the flag, starts the
 * task when the sick flag is clear, and refreshes the scoreboard. While stomach sickness is set,
 * each pass may make the player vomit, which empties food, lowers water and starts a short
 * particle task, or may clear the stomach sickness. The task ends and clears the flag once neither
 * state is true, or ends when the player goes offline.
 */
package privomex.zombieracore.managers.player.states.handlers;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.HealthStateHandlerBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.MiscUtils;

public class SicknessHandler extends HealthStateHandlerBase {
    /**
     * Set while the sickness task runs and cleared by that task when both sickness states are off.
     */
    private boolean sick = false;
    public SicknessHandler(PlayerHealth playerHealth) {
        super(playerHealth);
    }

    /**
     * Determines is state handler currently running.
     */
    @Override
    public Boolean isRunning() {
        return sick;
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
     * Starts sickness logic.
     */
    public void runStates() {
        if (sick)
            return;

        sick = true;

        //Handles sickness logic
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs 1 tick after start and then every 1200 ticks, one minute at 20 ticks per
                // second.
                Player player = playerHealth.getPlayer();
                if (!player.isOnline()) {
                    this.cancel();
                    return;
                }


                // Both entries are unboxed, so SICK and STOMACH_SICKNESS must already be in the
                // map; either being true keeps the task alive.
                boolean enabled = playerHealth.getHealth().get(HealthStates.SICK) || playerHealth.getHealth().get(HealthStates.STOMACH_SICKNESS);

                if (!enabled) {
                    sick = false;
                    this.cancel();
                    return;
                }

                //TODO: Sick
                if (Boolean.TRUE.equals(playerHealth.getHealth().get(HealthStates.SICK)))
                {


                }

                // A pass either tries to vomit or, when food is already zero or the roll of 33
                // fails, clears stomach sickness on a chance check of 10.
                if (Boolean.TRUE.equals(playerHealth.getHealth().get(HealthStates.STOMACH_SICKNESS)))
                {
                    // Vomiting needs some food left; it sets food to zero and takes 3 water.
                    if (player.getFoodLevel() > 0 && MiscUtils.generateChance(33)) {
                        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "vomit");
                        player.setFoodLevel(0);
                        playerHealth.addWater(-3);
                        // Eye position and direction are captured once, so every puff appears
                        // where the vomiting began even if the player moves.
                        Location playerEyeLocation = player.getEyeLocation();
                        new BukkitRunnable() {
                            int count = 0;
                            @Override
                            public void run() {
                                // Each puff sits half a block ahead of the eyes and 0.2 lower.
                                Location particleLocation = playerEyeLocation.clone().add(playerEyeLocation.getDirection().multiply(0.5)).add(0, -0.2, 0);
                                player.spawnParticle(Particle.REDSTONE, particleLocation, 30, 0, 0, 0, 1, new Particle.DustOptions(Color.fromRGB(0, 255, 0), 1));
                                // The pre-increment reaches 5 on the fifth run, so puffs appear at
                                // ticks 0, 5, 10, 15 and 20, and only this player sees them.
                                if (++count > 4)
                                    this.cancel();
                            }
                        }.runTaskTimer(ZombiEraCore.instance, 0L, 5L);
                    } else if (MiscUtils.generateChance(10))
                        playerHealth.setSickness(HealthStates.STOMACH_SICKNESS, false);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 20 * 60L);
    }
}
