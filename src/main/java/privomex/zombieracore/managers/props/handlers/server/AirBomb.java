/*
 * Drops a bomb prop onto the first non-air block below it and detonates it there. runBehaviour
 * checks every two ticks and lowers the prop one block on each pass while it sits in air. On
 * landing it plays the bomb sound, may scatter fire through triggerExplosionFire and may launch
 * nearby blocks. It then starts a short chain of explosions above the landing spot and removes the
 * prop.
 */
package privomex.zombieracore.managers.props.handlers.server;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.BlockUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class AirBomb implements PropHandler, PropTickHandler {

    private static final int FIRE_RADIUS = 10;          // Blocks from explosion center to place fire
    private static final int FIRE_SPREAD_CHANCE = 50;  // % chance to place fire per eligible block
    private static final int EXPLOSION_RADIUS = 5;           // Secondary explosion radius from main
    private static final int NUM_EXPLOSIONS = 5;

    /**
     * Gathers fire spots first and sets the fire a tick later. A spot counts when it is air over a
     * solid block, lies within FIRE_RADIUS of the center and wins a 50 in 100 roll. The scan
     * reaches only three blocks up or down.
     */
    private void triggerExplosionFire(Location center) {
        if (center == null || center.getWorld() == null) return;
        World world = center.getWorld();
        Set<Location> fireLocations = new HashSet<>();

        // Scan for fire locations near the explosion
        for (int x = -FIRE_RADIUS; x <= FIRE_RADIUS; x++) {
            for (int z = -FIRE_RADIUS; z <= FIRE_RADIUS; z++) {
                for (int y = -3; y <= 3; y++) {
                    Location loc = center.clone().add(x, y, z);
                    // Keep within a sphere of FIRE_RADIUS
                    if (loc.distanceSquared(center) > FIRE_RADIUS * FIRE_RADIUS) continue;

                    Block block = world.getBlockAt(loc);
                    if (block.getType() == Material.AIR) {
                        Block below = block.getRelative(0, -1, 0);
                        if (below.getType().isSolid()) {
                            if (MiscUtils.globalRandom.nextInt(100) < FIRE_SPREAD_CHANCE) {
                                fireLocations.add(loc);
                            }
                        }
                    }
                }
            }
        }

        // Place the fire in a separate scheduled task
        Bukkit.getScheduler().runTask(ZombiEraCore.instance, () -> {
            fireLocations.forEach(l -> {
                Block fireBlock = l.getBlock();
                fireBlock.setType(Material.FIRE, false);
            });
        });
    }

    @Override
    public void runBehaviour(PropData pd) {
        if (pd == null || pd.isRemoved()) return;

        // Starts now and repeats every two ticks, so the bomb falls at ten blocks per second until
        // it lands.
        new BukkitRunnable() {
            public void run() {
                if (!pd.isTicking() || pd.isRemoved()) {
                    cancel();
                    return;
                }

                Location loc = pd.getLocation();

                // With no usable location the prop can neither fall nor explode, so it is removed.
                if (loc == null || loc.getWorld() == null) {
                    pd.remove();
                    cancel();
                    return;
                }

                // loc.add changes loc itself, which moves the prop down one block; the next pass
                // tests that block.
                if (loc.getBlock().getType() == Material.AIR) {
                    pd.setLocationWithChunk(loc.add(0, -1, 0));
                    return;
                }

                ZombiEraCore.getSoundManager().playSound(loc, "bomb", 400d);
                // 20% chance to trigger fire
                if (MiscUtils.generateChance(20f)) {
                    triggerExplosionFire(loc);
                }

                // 20% chance to trigger detectAndLaunchBlocks
                if (MiscUtils.generateChance(20f)) BlockUtils.detectAndLaunchBlocks(loc, 3, 60);

                // Trigger series of secondary explosions
                new BukkitRunnable() {
                    // Counts only blasts that were actually created, so a rejected point does not
                    // use up the budget.
                    int count = 0;
                    // The upper bound is exclusive, which gives two to four blasts.
                    final int targetCount = MiscUtils.globalRandom.nextInt(2, 5);

                    public void run() {
                        if (count >= targetCount) {
                            cancel();
                            return;
                        }

                        // Random offset within EXPLOSION_RADIUS, biased upwards
                        double xOffset = (MiscUtils.globalRandom.nextDouble() * 2 - 1) * EXPLOSION_RADIUS;
                        double yOffset = MiscUtils.globalRandom.nextDouble() * EXPLOSION_RADIUS;
                        double zOffset = (MiscUtils.globalRandom.nextDouble() * 2 - 1) * EXPLOSION_RADIUS;
                        Location explosionLoc = loc.clone().add(xOffset, yOffset, zOffset);

                        // yOffset lies in [0, EXPLOSION_RADIUS), so a point is rejected only on a
                        // zero roll. The two false flags mean the blast starts no fire and breaks
                        // no blocks.
                        if (explosionLoc.getY() > loc.getY()) {
                            explosionLoc.getWorld().createExplosion(explosionLoc, 4f, false, false);
                            count++;
                        }
                    }
                }.runTaskTimer(ZombiEraCore.instance, 0L, 2L); // 2-tick interval

                // The chain timer is already scheduled and keeps its own reference to loc, so
                // removing the prop here does not stop it.
                pd.remove();
                cancel();
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 2L);
    }
    @Override
    public void stopBehaviour(PropData pd) {
    }
}
