/*
 * Spawns a mob that turns enraged for five seconds when damaged, marking the state by appending "
 * Enraged" to its custom name. Only spawnEntity and onEntityDamage do anything. The name suffix is
 * the shared state that stops a second hit from stacking effects until a delayed task restores the
 * name.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Enraged implements EntityHandler {
    @Override
    public LivingEntity spawnEntity(Location location, EntityBase entityBase) {
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, entityBase.getEntityType());

        entity.setCustomNameVisible(true);
        entity.getEquipment().clear();
        entity.setCustomName(entityBase.getName());

        if(entity instanceof Zombie zombie){
            zombie.setCanBreakDoors(true);
            zombie.setBaby(false);
            zombie.setJumping(true);
        }

        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            entity.setCustomNameVisible(false);

        if(!(entityBase.getMaxHealth() == -1)){
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }

        setClothes(entity, entityBase);

        return entity;
    }

    @Override
    public void onEntityDeath(EntityDeathEvent event) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent event) {

    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent event) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent event) {
        // Assumes the entity is a LivingEntity that carries a custom name, as set at spawn.
        String displayName = event.getEntity().getCustomName();
        LivingEntity entity = (LivingEntity) event.getEntity();

        // The suffix acts as the flag. A mob named "Walker" that is hit once becomes "Walker
        // Enraged" with Strength II and Speed II; a second hit 50 ticks later finds the suffix and
        // changes nothing.
        if(!displayName.endsWith(" Enraged")) {
            event.getEntity().setCustomName(displayName + " Enraged");

            // 100 ticks is both the effect length and the restore delay, so the name resets when
            // the buffs end.
            int time = 100;

            entity.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, time, 1));
            entity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, time, 1));

            // Restore the original name once the effects wear off
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Skipped if the mob died or unloaded. Once the name is restored, the next
                    // damage can enrage the mob again.
                    if(entity.isValid())
                        entity.setCustomName(displayName);
                }
            }.runTaskLater(ZombiEraCore.instance, time);
        }
    }
}
