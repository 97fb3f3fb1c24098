/*
 * Gives a melee hit a quick poison tick. The struck entity takes nine small hits in quick
 * succession, and green dust particles fade at the attacker's hand.
 */
package privomex.zombieracore.managers.item.bases.melee.handlers;

import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.melee.MeleeUpgradeHandler;

public class PoisonMeleeHandler implements MeleeUpgradeHandler {

    @Override
    public void applyEntityHit(Player player, Entity entity) {
        // The cast requires the hit entity to be a LivingEntity.
        LivingEntity livingEntity = (LivingEntity) entity;

        // The task runs at once and then every 3 ticks. It stops when count passes 8, so there are
        // nine pulses of 0.5, 4.5 damage in all, over 24 ticks.
        new BukkitRunnable() {
            int count = 0;

            @Override
            public void run() {
                if (livingEntity.isValid()) {
                    livingEntity.damage(0.5);
                    count++;

                    if (count > 8) {
                        cancel();
                    }
                } else {
                    // A dead or removed target ends the ticks early.
                    cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 3L);
    }

    @Override
    public void playEffects(Player player) {
        // The dust fades from pure green to a lighter green at size 1.
        Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(0, 255, 0), Color.fromRGB(144, 238, 144), 1f);
        player.getWorld().spawnParticle(Particle.DUST_COLOR_TRANSITION,
                this.getRightHandParticleLocation(player), 20, dustTransition);
    }

}
