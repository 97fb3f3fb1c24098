/*
 * Tracks a player's bleeding wounds and, while any of them is set, runs a repeating task that
 * hurts the player and shows blood. setState writes the flag into the shared PlayerHealth map,
 * starts the task when the bleeding flag is clear, and refreshes the scoreboard. On each pass the
 * task walks every bleeding state and applies damage on that state's own timer, using
 * ZEStateManager settings. It stops itself and clears the flag once no bleeding state is true, or
 * ends when the player is offline.
 */
package privomex.zombieracore.managers.player.states.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.ZEGoreManager;
import privomex.zombieracore.managers.player.ZEScoreBoardManager;
import privomex.zombieracore.managers.player.states.HealthStateHandlerBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.player.states.StateSettings;
import privomex.zombieracore.managers.player.states.ZEStateManager;

public class BleedingHandler extends HealthStateHandlerBase {
    /**
     * List of all bleeding states.
     */
    public static final List<HealthStates> bleedingStates = new ArrayList<HealthStates>() {{
        // The timer checks and damages wounds in this order within one pass.
        add(HealthStates.NECK_BLEEDING);
        add(HealthStates.CHEST_BLEEDING);
        add(HealthStates.HAND_BLEEDING_LEFT);
        add(HealthStates.HAND_BLEEDING_RIGHT);
        add(HealthStates.LEG_BLEEDING_LEFT);
        add(HealthStates.LEG_BLEEDING_RIGHT);
    }};

    /**
     * Groups the chest and hand wounds apart from the leg wounds below; the neck belongs to
     * neither group.
     */
    public static final List<HealthStates> upperBodyPartStates = new ArrayList<HealthStates>() {{
        add(HealthStates.CHEST_BLEEDING);
        add(HealthStates.HAND_BLEEDING_LEFT);
        add(HealthStates.HAND_BLEEDING_RIGHT);
    }};

    public static final List<HealthStates> lowerBodyPartStates = new ArrayList<HealthStates>() {{
        add(HealthStates.LEG_BLEEDING_LEFT);
        add(HealthStates.LEG_BLEEDING_RIGHT);
    }};

    /**
     * Set while a timer task is alive and cleared by that task when it stops, so setState knows
     * when to start a new one.
     */
    private boolean bleeding = false;

    public BleedingHandler(PlayerHealth playerHealth) {
        super(playerHealth);
    }

    /**
     * Checks is provided state is a bleeding state.
     */
    public static boolean isBleedingState(HealthStates state) {
        // Uses a plain list membership test, so any other state or null returns false.
        return bleedingStates.contains(state);
    }

    /**
     * Determines is state handler currently running.
     */
    @Override
    public Boolean isRunning() {
        return bleeding;
    }

    /**
     * Sets and runs state.
     */
    @Override
    public void setState(HealthStates state, Boolean enabled) {
        // The map is written before the task starts so that its first pass already sees the new
        // value.
        playerHealth.getHealth().put(state, enabled);

        if (!isRunning())
            runStates();
        // The scoreboard is refreshed on every call, whether the state was enabled or disabled.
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
     * Starts bleeding logic.
     */
    public void runStates() {
        // This guard keeps to one timer per handler even when runStates is called directly rather
        // than through setState.
        if (bleeding)
            return;

        bleeding = true;

        ZEStateManager manager = ZombiEraCore.ZEPlayerManagers.getHealthManager();

        //Timer for bleeding handling
        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs 1 tick after start and then every 5 ticks; an offline player ends the task
                // without clearing the bleeding flag.
                Player player = playerHealth.getPlayer();
                if (!player.isOnline()) {
                    this.cancel();
                    return;
                }

                boolean bleedingNow = false;
                Random rand = new Random();

                for (HealthStates state : bleedingStates) {
                    StateSettings settings = manager.getStateSettings(state);
                    // timerTick runs for every bleeding state on every pass, enabled or not, and
                    // the counter is reset only after a hit.
                    int tickNext = playerHealth.timerTick(state);

                    // Boolean.TRUE.equals treats a missing map entry as not bleeding instead of
                    // failing on unboxing.
                    boolean enabled = Boolean.TRUE.equals(playerHealth.getHealth().get(state));

                    // The comparison is strict, so the counter must exceed the configured timer
                    // before damage fires.
                    if (enabled && tickNext > settings.getTimer()) {
                        player.damage(settings.getDamage());
                        playerHealth.resetTimer(state);

                        ZEGoreManager.playerBleed(player);

                        // The bound is redrawn on each check, so i = 0 and 1 always pass, giving
                        // between two and five particle bursts.
                        for (int i = 0; i < rand.nextInt(4) + 2; i++) {
                            Location loc = player.getLocation().clone();
                            // Each burst is offset by up to half a block on all three axes, all
                            // positive or all negative together.
                            if (rand.nextBoolean())
                                loc.add(rand.nextFloat() / 2, rand.nextFloat() / 2, rand.nextFloat() / 2);
                            else
                                loc.add(-rand.nextFloat() / 2, -rand.nextFloat() / 2, -rand.nextFloat() / 2);
                            Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(255, 0, 0), Color.fromRGB(100, 0, 0), 1);
                            // Particles are spawned through the world, so nearby players see the
                            // blood too.
                            player.getWorld().spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                        }

                        // The action bar warning is skipped while the player is using an item.
                        if (!playerHealth.isUsingItem())
                            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "You are bleeding!", 5);
                    }

                    // Any enabled state keeps the task alive, even when its timer did not fire on
                    // this pass.
                    if (enabled)
                        bleedingNow = true;
                }

                // The scoreboard is refreshed before the flag clears, so the display drops the
                // bleeding states once none remain.
                if (!bleedingNow) {
                    onStateChange();
                    bleeding = false;
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 5L);
    }
}
