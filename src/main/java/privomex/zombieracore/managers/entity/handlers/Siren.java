/*
 * Defines a monster whose hits may alert the horde. When generateChance(50.0f) succeeds, it plays
 * a scream and points every nearby zombie at the player who was hit. spawnEntity applies the
 * shared naming, zombie, health and clothing setup, and the other hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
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
import privomex.zombieracore.misc.utils.MiscUtils;

public class Siren implements EntityHandler {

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
        if(MiscUtils.generateChance(50.0f)){
            // The victim is cast to Player, so only events with a player victim may reach this
            // hook.
            Player player = (Player) e.getEntity();
            // Two playSound overloads are used: one is given the player's location, the value 30.0
            // and the player, and the other is given the player alone.
            ZombiEraCore.getSoundManager().playSound(player.getLocation(), "scream", 30.0, player); //scare the player
            ZombiEraCore.getSoundManager().playSound(player, "scream"); //scare the player
            // The search box reaches 20 blocks on x and z and 5 on y from the player. A zombie 15
            // blocks away on the same level counts, but one 6 blocks below does not. The attacker
            // itself can be in the list and simply keeps the player as its target.
            List<Entity> entityList = player.getNearbyEntities(20.0, 5.0, 20.0);
            for(int i = 0; i < entityList.size(); i++){ // lets get all nearby zombies and update their target to our player
                // Only Zombie instances are retargeted. Other monsters in range keep their current
                // targets.
                if(entityList.get(i) instanceof Zombie zombie){
                    zombie.setTarget(player);
                }
            }
        }
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {

    }
}
