/*
 * Gives a melee hit a shock that repeats over time. The struck entity takes damage once per second
 * for five pulses, and the taser sound plays each time. On every pulse, each non-player living
 * entity within 2 blocks of the target also takes a smaller hit. The pulses stop early if the
 * target dies or is removed.
 */
package privomex.zombieracore.managers.item.bases.melee.handlers;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.melee.MeleeUpgradeHandler;

public class ElectricalMeleeHandler implements MeleeUpgradeHandler {

    @Override
    public void applyEntityHit(Player player, Entity entity) {
        // The cast requires the hit entity to be a LivingEntity.
        LivingEntity livingEntity = (LivingEntity) entity;

        // The first pulse runs at once and then every 20 ticks. The count goes 1..5, so the target
        // takes 5 × 4.0 = 20 damage over 80 ticks.
        new BukkitRunnable() {
            int count = 0;

            @Override
            public void run() {
                if (livingEntity.isValid()) {
                    livingEntity.damage(4.0);
                    ZombiEraCore.getSoundManager().playSound(entity.getLocation(), "taser_fire");
                    count++;

                    // The nearby box is ±2 blocks on each axis around the target. The target
                    // itself is not in it.
                    if (livingEntity.getNearbyEntities(2.0, 2.0, 2.0).size() > 0) {
                        // only proced if other entities are near the initial entity
                        for (Entity nearbyEntity : livingEntity.getNearbyEntities(2.0, 2.0, 2.0)) {
                            // Players are skipped, so the chain damages only mobs and other living
                            // non-player entities, 1.0 per pulse each.
                            if (nearbyEntity instanceof LivingEntity && !nearbyEntity.getType().equals(EntityType.PLAYER)) {
                                ((LivingEntity) nearbyEntity).damage(1.0);
                            }
                        }
                    }

                    if (count > 4) {
                        this.cancel();
                    }
                } else {
                    // Once the target is invalid, for example dead or unloaded, the task stops
                    // without further damage.
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 20L);
    }

    @Override
    public void playEffects(Player player) {
        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "being_tased");
        player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, this.getRightHandParticleLocation(player), 20, 0, 0,
                0, 0);
    }

}
