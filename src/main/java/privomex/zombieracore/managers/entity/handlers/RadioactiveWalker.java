/*
 * Defines a monster whose hits poison the player over time. Each hit starts a task that plays a
 * radiation sound and deals one extra point of damage on every run. spawnEntity does the shared
 * naming, zombie, health and clothing setup, and the other hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;
import privomex.zombieracore.misc.utils.MiscUtils;

public class RadioactiveWalker implements EntityHandler {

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
        // The victim is cast to Player, so only events with a player victim may reach this hook.
        Player player = (Player) e.getEntity();
        // A one-element array lets the anonymous task change the counter, because captured locals
        // must be effectively final.
        Integer[] count = {0};
        // Each hit starts its own independent task, so several hits in a row stack their damage.
        new BukkitRunnable(){
            @Override
            public void run() {
                //noinspection Range
                ZombiEraCore.getSoundManager().playSound(player, "radiationhit", 1.0f, 1.0f + MiscUtils.globalRandom.nextFloat() * 0.15f);
                // Each run's sound uses a pitch between 1.0 and 1.15. damage(1.0) is applied
                // without a source entity.
                player.damage(1.0);
                count[0] = count[0]+1;
                // The count goes 1 through 5, and the task cancels after the fifth run. With runs
                // at ticks 0, 10, 20, 30 and 40, one hit gives five sounds and 5 extra damage over
                // about two seconds.
                if(count[0] > 4) this.cancel();
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 10L);
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }
}
