/*
 * Runs a repeating infection task for a player while the INFECTION flag in the shared PlayerHealth
 * map is true. setState stores the flag, starts the task when the infected flag is clear, and
 * refreshes the scoreboard. On each pass the task advances the infection timer; once the timer
 * passes the configured value, it deals damage, shows a green cloud and posts a warning. It stops
 * and clears the flag on the first pass that finds infection disabled.
 */
package privomex.zombieracore.managers.player.states.handlers;

import java.util.Random;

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
import privomex.zombieracore.managers.player.states.StateSettings;
import privomex.zombieracore.managers.player.states.ZEStateManager;

public class InfectionHandler extends HealthStateHandlerBase {
    /**
     * Set while the infection task runs and cleared by that task when it stops; setState reads it
     * through isRunning.
     */
    private boolean infected = false;

    public InfectionHandler(PlayerHealth playerHealth) {
        super(playerHealth);
    }

    /**
     * Determines is state handler currently running.
     */
    @Override
    public Boolean isRunning() {
        return infected;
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
     * Starts infection logic.
     */
    public void runStates() {
        if (infected)
            return;

        infected = true;

        // Settings are looked up on every pass, so a change to the configured timer or damage
        // takes effect without a restart.
        ZEStateManager manager = ZombiEraCore.ZEPlayerManagers.getHealthManager();
        //Timer for infection handling
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs 1 tick after start and then every 5 ticks; going offline ends the task but
                // leaves the infected flag set.
                if (!playerHealth.getPlayer().isOnline()) {
                    this.cancel();
                    return;
                }

                Player player = playerHealth.getPlayer();

                StateSettings settings = manager.getStateSettings(HealthStates.INFECTION);
                // The counter advances on every pass, whether or not infection is enabled.
                int tickNext = playerHealth.timerTick(HealthStates.INFECTION);

                // The value is unboxed to a primitive, so the INFECTION entry must already be in
                // the map.
                boolean enabled = playerHealth.getHealth().get(HealthStates.INFECTION);

                // This step does not check enabled, so the pass that finds infection cleared can
                // still apply one hit before the task stops below.
                if (tickNext > settings.getTimer()) {
                    // Damage applies only while current health exceeds it; at 4 health and damage
                    // 4 the hit is skipped, so this step alone does not kill.
                    if (player.getHealth() > settings.getDamage())
                        player.damage(settings.getDamage());
                    playerHealth.resetTimer(HealthStates.INFECTION);

                    Random rand = new Random();

                    // The bound is redrawn on each check, giving between two and five bursts.
                    for (int i = 0; i < rand.nextInt(4) + 2; i++) {
                        Location loc = player.getLocation().clone();
                        if (rand.nextBoolean())
                            loc.add(rand.nextFloat() / 2, rand.nextFloat() / 2, rand.nextFloat() / 2);
                        else
                            loc.add(-rand.nextFloat() / 2, -rand.nextFloat() / 2, -rand.nextFloat() / 2);
                        Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(0, 255, 0), Color.fromRGB(144, 238, 144), 1);
                        // Player.spawnParticle shows the cloud only to the infected player.
                        player.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                    }

                    if (!playerHealth.isUsingItem())
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "You are infected!", 5);
                }

                // The scoreboard refresh follows the flag reset so the display drops the
                // infection.
                if (!enabled) {
                    infected = false;

                    onStateChange();
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 5L);
    }
}
