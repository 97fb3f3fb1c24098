/*
 * Raises a living entity gradually over a timed animation and then hands control back to it.
 * emergeEntity schedules a repeating task that nudges the entity upward one frame at a time,
 * puffing brown dust at a point fixed above the start location and sometimes playing a dirt sound.
 * After the last frame it turns the entity's AI on, makes it vulnerable and cancels itself.
 */
package privomex.zombieracore.misc.utils;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;

public final class EntityUtils {
    public static void emergeEntity(Location startLoc, LivingEntity entity, double deltaInput) {
        new BukkitRunnable() {
            private final int maxFrames = 50;
            private int frameCount = 0;

            @Override
            public void run() {
                if (frameCount < maxFrames) {
                    // Each frame moves an equal share, so with deltaInput 2.5 every step is 0.05
                    // and the 50 frames add up to exactly 2.5.
                    double deltaY = deltaInput / maxFrames;
                    entity.teleport(entity.getLocation().clone().add(0, deltaY, 0));

                    // Anchored to startLoc, not to the entity, so the dust stays put while the
                    // entity rises.
                    spawnDustParticles(startLoc.clone().add(0, 2.2, 0));

                    if (MiscUtils.generateChance(10))
                        entity.getLocation().getWorld().playSound(entity.getLocation(), Sound.BLOCK_ROOTED_DIRT_BREAK, 1f, 1f);

                    frameCount++;
                } else {
                    // Reached on the 51st run, after all 50 moves; at one run every 2 ticks the
                    // animation lasts about 100 ticks.
                    entity.setAI(true);
                    entity.setInvulnerable(false);
                    cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 2);
    }

    private static void spawnDustParticles(Location center) {
        World world = center.getWorld();
        Particle particle = Particle.REDSTONE;
        Particle.DustOptions dustOptions = new Particle.DustOptions(Color.fromRGB(156, 100, 23), 1);

        world.spawnParticle(particle, center, MiscUtils.generateBetweenNumbers(8, 15), 0.25, 0.25, 0.25, 0.25, dustOptions);
    }
}
