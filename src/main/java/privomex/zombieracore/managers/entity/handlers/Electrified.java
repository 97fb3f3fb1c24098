/*
 * Spawns a slowed mob wrapped in a crackling spark shell whose hits slow and blind players. Every
 * 30 ticks, a repeating task tied to the entity's validity plays a tasing sound and scatters
 * firework sparks on a radius-2 shell. onEntityHitsPlayer applies the hit effects and plays a
 * second sound at the player.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.entity.EntityHandler;

public class Electrified implements EntityHandler {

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

        // 99999 ticks is about 83 minutes of Slowness II, unlike the Integer.MAX_VALUE used by the
        // other handlers.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 99999, 1));

        // Starts at once, repeats every 30 ticks, and cancels on the first run after the entity
        // dies or unloads.
        new BukkitRunnable(){
            @Override
            public void run() {
                if(!entity.isValid()){
                    this.cancel();
                    return;
                }

                ZombiEraCore.getSoundManager().playSound(entity.getLocation(), "being_tased");

                for(int i = 0; i < 10; i++){
                    // Random point on a sphere of radius 2 around the entity
                    double randomAngle = 2 * Math.PI * new Random().nextDouble();
                    double randomElevation = Math.PI * new Random().nextDouble();

                    double x = 2 * Math.sin(randomElevation) * Math.cos(randomAngle);
                    double y = 2 * Math.sin(randomElevation) * Math.sin(randomAngle);
                    double z = 2 * Math.cos(randomElevation);

                    // y and z are swapped here so the polar term becomes the vertical axis.
                    // Elevation 0 gives offset (0, 2, 0), straight above, and elevation π gives
                    // (0, -2, 0), below the feet.
                    Vector offset = new Vector(x, z, y);
                    Location particleLocation = entity.getLocation().clone().add(offset);

                    // Ten sparks per point with a tiny 0.025 spread and speed keep each point
                    // tight.
                    entity.getLocation().getWorld().spawnParticle(Particle.FIREWORKS_SPARK, particleLocation, 10, 0.025, 0.025, 0.025, 0.025);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 30L);

        setClothes(entity, entityBase);

        return entity;
    }

    @Override
    public void onEntityDeath(EntityDeathEvent event) {

    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent event) {
        Player player = (Player) event.getEntity();

        // Assumes the victim is a Player. Both effects are level II and last 100 ticks, about five
        // seconds.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1));

        // This sound plays at the player's location, not at the mob's.
        ZombiEraCore.getSoundManager().playSound(player.getLocation(), "taser_fire");
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent event){

    }

    @Override
    public void onEntityDamage(EntityDamageEvent event) {

    }
}
