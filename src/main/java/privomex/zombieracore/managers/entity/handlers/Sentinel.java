/*
 * Defines a monster that hunts players when it is spawned as a warden. A task running every second
 * picks the nearest player within 20 blocks, skipping creative and spectator players, but only
 * when the warden has no target or its target is beyond that range. Hits from this entity caused
 * by a sonic boom or a projectile are cancelled. spawnEntity does the shared setup and clothing,
 * and the other hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Sentinel implements EntityHandler {

    @Override
    public LivingEntity spawnEntity(Location spawnLocation, EntityBase entityBase) {
        LivingEntity entity = (LivingEntity) spawnLocation.getWorld().spawnEntity(spawnLocation, entityBase.getEntityType());
        entity.setCustomNameVisible(true);
        entity.getEquipment().clear();
        entity.setCustomName(entityBase.getName());
        if(entity instanceof Zombie zombie){
            zombie.setCanBreakDoors(true);
            zombie.setBaby(false);
            zombie.setJumping(true);
        }
        // Only wardens get the aggression flags and the retargeting task. Other entity types skip
        // this block.
        if(entity instanceof Warden warden){
            warden.setAggressive(true);
            warden.setAware(true);
            // Runs at once and then every 20 ticks. It cancels itself once the warden is no longer
            // valid.
            new BukkitRunnable(){
                final int detectPlayerRadius = 20;
                @Override
                public void run() {
                    if(!warden.isValid()){
                        this.cancel();
                        return;
                    }
                    // The warden retargets only when it has no target or its target is more than
                    // 20 blocks away. A target within range is kept even if another player is
                    // closer.
                    if(warden.getTarget() == null || warden.getTarget().getLocation().distance(entity.getLocation()) > detectPlayerRadius){
                        Player nearestPlayer = null;
                        double nearestDistance = Double.MAX_VALUE;
                        for (Player player : entity.getWorld().getPlayers()) {
                            // Creative and spectator players are never chosen.
                            if (player.getGameMode().equals(GameMode.CREATIVE) || player.getGameMode().equals(GameMode.SPECTATOR)) continue;
                            double distance = player.getLocation().distance(entity.getLocation());
                            // The check is strictly below 20 blocks, so a player at exactly 20 is
                            // ignored. With players at 12 and 7 blocks, the one at 7 ends up
                            // nearest.
                            if (distance < detectPlayerRadius && (nearestPlayer == null || distance < nearestDistance)) {
                                nearestPlayer = player;
                                nearestDistance = distance;
                            }
                        }
                        // If no player qualifies, the old target is kept. A new target is set
                        // together with an anger level of 1000 toward that player.
                        if (nearestPlayer != null && nearestPlayer != warden.getTarget()) {
                            warden.setTarget(nearestPlayer);
                            warden.setAnger(nearestPlayer, 1000);
                        }
                    }
                }
            }.runTaskTimer(ZombiEraCore.instance, 0, 20L);
        }
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS) entity.setCustomNameVisible(false);
        if(entityBase.getMaxHealth() != -1){
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }
        setClothes(entity, entityBase);
        return entity;
    }

    @Override
    public void onEntityDeath(EntityDeathEvent e) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent e) {
        // Only these two causes are cancelled, so damage from any other cause, such as melee,
        // still reaches the player.
        if(e.getCause().equals(EntityDamageEvent.DamageCause.SONIC_BOOM) || e.getCause().equals(EntityDamageEvent.DamageCause.PROJECTILE)){
            e.setCancelled(true);
        }
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }
}
