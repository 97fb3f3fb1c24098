/*
 * Spawns an angry wolf for a custom entity type and keeps it hunting players. spawnEntity sets the
 * name, cleared equipment and optional max health, then starts a repeating task holding the wolf
 * in a final local. On each run the task drops a player target beyond 25 blocks and, when
 * untargeted, takes a player from the configured search box. The event hooks do nothing.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class UndeadWolf implements EntityHandler {
    public UndeadWolf() {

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
        final LivingEntity ent = (LivingEntity) l.getWorld().spawnEntity(l, eb.getEntityType());
        // eb's entity type must spawn a Wolf, or this cast throws ClassCastException.
        final Wolf wolf = (Wolf)ent;
        wolf.setAngry(true);
        ent.setCustomNameVisible(true);
        ent.setCustomName(eb.getName());
        ent.getEquipment().clear();
        if(ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            ent.setCustomNameVisible(false);
        // -1 keeps the default health; max goes first so a higher health value is not capped by
        // the old maximum.
        if(eb.getMaxHealth()!=-1){
            ent.setMaxHealth(eb.getMaxHealth());
            ent.setHealth(eb.getMaxHealth());
        }
        // Runs after 1 tick, then every WOLF_UPDATE_TICKS ticks.
        new BukkitRunnable(){
            @Override
            public void run(){
                // Ends the timer once the wolf is dead or removed.
                if(!wolf.isValid()){
                    cancel();
                    return;
                }

                List<Entity> nearbyEnts = wolf.getNearbyEntities(ZombiEraSettings.WOLF_ATTACK_PLAYER_RANGE, ZombiEraSettings.WOLF_ATTACK_PLAYER_RANGE, ZombiEraSettings.WOLF_ATTACK_PLAYER_RANGE);

                //check if we are targeting a player, but they dont fall within the distance
                if(wolf.getTarget() instanceof Player) {
                    Player p = (Player) wolf.getTarget();
                    // Example: a player 30 blocks away is dropped and the search below runs in the
                    // same pass. At 20 blocks the method returns and the target stays. The first
                    // Player in list order wins, not the nearest.
                    if(wolf.getLocation().distance(p.getLocation()) > 25f) {
                        wolf.setTarget(null);
                    }else
                        return;
                }

                //no target, search for new target
                if(wolf.getTarget()==null){
                    for(Entity e:nearbyEnts){
                        if(e instanceof Player) {
                            wolf.setTarget((LivingEntity) e);
                            break;
                        }

                    }
                }

            }
        }.runTaskTimer(ZombiEraCore.instance,1,ZombiEraSettings.WOLF_UPDATE_TICKS);
        return ent;
    }
}
