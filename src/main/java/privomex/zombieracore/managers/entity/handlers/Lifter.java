/*
 * Defines a monster whose hits throw the damaged player away from it with strong knockback.
 * spawnEntity applies the shared naming, zombie and health setup and then equips clothes.
 * onEntityHitsPlayer launches the player, and the other hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Lifter implements EntityHandler {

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
        Entity entityDamager = e.getDamager();
        // The victim is cast to Player, so this hook must only receive events where the damaged
        // entity is a player.
        Player playerDamaged = (Player) e.getEntity();
        // The vector points from the attacker to the player and is scaled to length 3. For
        // example, an attacker at x=0 and a player at x=2 on the same level give a velocity of (3,
        // 0, 0).
        Vector velocity = playerDamaged.getLocation().toVector()
                .subtract(entityDamager.getLocation().toVector());
        velocity.normalize().multiply(3);
        // The new velocity replaces the player's current motion instead of adding to it.
        playerDamaged.setVelocity(velocity);
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {
    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }
}
