/*
 * Spawns a named entity with empty equipment and optional custom health, and gives it no special
 * behavior, since all four event hooks are empty. Unlike the other handlers here, it does not cast
 * to Zombie, start a task or call setClothes, so the entity keeps no clothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;

import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class MummifiedEagle implements EntityHandler {

    @Override
    public LivingEntity spawnEntity(Location spawnLocation, EntityBase entityBase) {
        LivingEntity entity = (LivingEntity) spawnLocation.getWorld().spawnEntity(spawnLocation, entityBase.getEntityType());
        // The main hand is emptied first, and the whole equipment is cleared again below, so the
        // entity ends with nothing equipped.
        entity.getEquipment().setItemInMainHand(null);
        entity.setCustomNameVisible(true);
        entity.setCustomName(entityBase.getName());
        EntityEquipment equipment = entity.getEquipment();
        equipment.clear();
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS) entity.setCustomNameVisible(false);
        // A value of -1 keeps the default maximum health. Any other value becomes both the maximum
        // and the current health.
        if(entityBase.getMaxHealth() != -1){
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }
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

    }
}
