/*
 * Defines a monster that leaps toward a targeted player who stands at least two blocks above it,
 * and it takes no fall damage so its leaps do not hurt it. spawnEntity creates and configures the
 * entity. It then starts a repeating task that keeps running until the entity is no longer valid.
 * onEntityDamage cancels fall damage, and the other event hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Jumper implements EntityHandler {
    @Override
    public LivingEntity spawnEntity(Location spawnLocation, EntityBase entityBase) {
        // The spawned entity is cast to LivingEntity here and to Monster inside the task. The
        // configured entity type must therefore be a monster, or one of the casts throws.
        LivingEntity entity = (LivingEntity) spawnLocation.getWorld().spawnEntity(spawnLocation, entityBase.getEntityType());
        entity.setCustomNameVisible(true);
        entity.getEquipment().clear();
        entity.setCustomName(entityBase.getName());
        if(entity instanceof Zombie zombie){
            zombie.setCanBreakDoors(true);
            zombie.setBaby(false);
            zombie.setJumping(true);
        }
        // Name visibility was turned on above. It is switched off here only when the global
        // setting hides name tags.
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS) entity.setCustomNameVisible(false);
        // A value of -1 keeps the type's default health. Any other value becomes the maximum, and
        // the entity starts full, so 40 gives 40 of 40.
        if(entityBase.getMaxHealth() != -1){
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }
        // Runs at once and then every 60 ticks, which is three seconds at 20 ticks per second. It
        // cancels itself once the entity is invalid, for example after death or unload.
        new BukkitRunnable(){
            final Monster monster = (Monster) entity;

            @Override
            public void run() {
                if(entity.isValid()){
                    LivingEntity entityTarget = monster.getTarget();
                    if (entityTarget instanceof Player player) {
                        // A leap happens only when the target is a player closer than 8 blocks and
                        // at least 2 blocks higher.
                        if (player.getLocation().distance(entity.getLocation()) < 8) {
                            Location entityLocation = entity.getLocation();
                            Location playerLocation = player.getLocation();
                            double verticalDistance = playerLocation.getY() - entityLocation.getY();
                            if(verticalDistance >= 2){
                                // The direction is a unit vector from the entity to the player, so
                                // the final velocity has length 0.9. For a player straight above,
                                // the velocity is (0, 0.9, 0).
                                Vector direction = playerLocation.toVector().subtract(entityLocation.toVector()).normalize();
                                double maxJumpDistance = 4.0;
                                double jumpSpeed = 0.9;
                                if (direction.length() > maxJumpDistance) {
                                    direction.multiply(maxJumpDistance);
                                }
                                entity.setVelocity(direction.multiply(jumpSpeed));
                            }
                        }
                    }
                }else{
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 60L);
        // Clothing comes from setClothes in EntityHandler. It is applied after the equipment was
        // cleared above, so only the configured clothes remain.
        setClothes(entity, entityBase);
        return entity;
    }

    @Override
    public void onEntityDeath(EntityDeathEvent e) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {
        // Only fall damage is cancelled, so landing after a leap costs no health while every other
        // cause still applies.
        if(e.getCause().equals(EntityDamageEvent.DamageCause.FALL)){
            e.setCancelled(true);
        }
    }
}
