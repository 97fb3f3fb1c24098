/*
 * Spawns the basic walking enemy: a named entity with cleared equipment which, for a zombie, is
 * made an adult able to break doors. Optional max health follows, then clothing. The event hooks
 * do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Walker implements EntityHandler {
    public Walker() {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDeath(EntityDeathEvent e) {

    }

    @Override
    public LivingEntity spawnEntity(Location l, EntityBase eb) {
        LivingEntity ent = (LivingEntity) l.getWorld().spawnEntity(l, eb.getEntityType());
        ent.setCustomNameVisible(true);
        ent.getEquipment().clear();
        ent.setCustomName(eb.getName());
        // Other entity types skip these zombie-only settings.
        if(ent instanceof Zombie){
            Zombie z = (Zombie)ent;
            z.setCanBreakDoors(true);
            z.setBaby(false);
            z.setJumping(true);
        }
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            ent.setCustomNameVisible(false);
        // -1 keeps the default health; max is set before health so the new value is not capped by
        // the old maximum.
        if(eb.getMaxHealth()!=-1){
            ent.setMaxHealth(eb.getMaxHealth());
            ent.setHealth(eb.getMaxHealth());
        }
        // Called last, after equipment was cleared.
        setClothes(ent,eb);
        return ent;
    }
}
