/*
 * Sets the struck entity on fire for a short time with a sound, and shows flame particles at the
 * attacker's right hand.
 */
package privomex.zombieracore.managers.item.bases.melee.handlers;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.melee.MeleeUpgradeHandler;

public class FireMeleeHandler implements MeleeUpgradeHandler {

    @Override
    public void applyEntityHit(Player player, Entity entity) {
        // Set the entity on fire for 2 seconds (40 ticks)
        entity.setFireTicks(40);
        // The sound plays at the attacker's location, not the target's.
        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "firehit");
    }

    @Override
    public void playEffects(Player player) {
        // 20 particles with zero spread and zero speed, so they gather at one point.
        player.getWorld().spawnParticle(Particle.FLAME,
                this.getRightHandParticleLocation(player), 20, 0, 0, 0, 0);
    }

}
