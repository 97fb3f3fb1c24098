/*
 * Spawns a grenade-holding mob whose death, hits and injuries all set off explosions that neither
 * burn nor break blocks. Death gives a power-2 blast and each damage taken gives a power-0 blast.
 * Hitting a player gives a power-0 blast plus 10 damage to every player within 3 blocks.
 */
package privomex.zombieracore.managers.entity.handlers;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Exploder implements EntityHandler {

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

            // Only zombies get the item manager's "grenade" item in the main hand.
            zombie.getEquipment().setItemInMainHand(ZombiEraCore.getItemManager().getItemBase("grenade").getItem());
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
        Location loc = event.getEntity().getLocation();
        // Power 2 at the death spot, with no fire and no block breaking.
        loc.createExplosion(2, false, false);
    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent event) {
        Location loc = event.getDamager().getLocation();
        loc.createExplosion(0, false, false);

        // The struck player is also within 3 blocks, so it takes these 10 points (five hearts) on
        // top of the hit itself.
        loc.getNearbyEntitiesByType(Player.class, 3).forEach(player -> player.damage(10));
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent event) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent event) {
        // Runs for every damage the mob takes, whatever the cause.
        Location loc = event.getEntity().getLocation();
        loc.createExplosion(0, false, false);
    }
}
