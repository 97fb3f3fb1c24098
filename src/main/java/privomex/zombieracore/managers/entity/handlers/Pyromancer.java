/*
 * Defines a fire-themed monster. While alive it shows flame particles around itself, when it hits
 * a player it scatters fires around itself, and when it dies it may leave fire where it fell. It
 * is immune to fire and burning damage. spawnEntity configures the entity and starts a particle
 * task that cancels itself once the entity is invalid. The event hooks share no state.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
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

public class Pyromancer implements EntityHandler {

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
        // Each run of the task spawns 10 flames within 1 block horizontally of the entity.
        int numParticles = 10;
        double maxRadius = 1;
        // Starts after 1 tick and repeats every 30 ticks.
        new BukkitRunnable()
        {
            final double angle = 0;

            @Override
            public void run() {
                // Spawn fire particles around the zombie up to a certain radius with a maximum of numParticles particles
                if(!entity.isValid()){
                    this.cancel();
                    return;
                }
                Location loc = entity.getLocation();
                for (int i = 0; i < numParticles; i++) {
                    // Calculate the x and z coordinates of the particle location
                    double angle = Math.toRadians(Math.random() * 360);
                    double radius = Math.random() * maxRadius;
                    double x = loc.getX() + radius * Math.cos(angle);
                    double z = loc.getZ() + radius * Math.sin(angle);

                    // Create a new location for the particle
                    Location particleLocation = new Location(loc.getWorld(), x, loc.getY() + 1, z);

                    // Spawn the particle effect
                    loc.getWorld().spawnParticle(Particle.FLAME, particleLocation, 1, 0.02, 0, 0, 0.02);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 30L);
        setClothes(entity, entityBase);
        return entity;
    }

    @Override
    public void onEntityDeath(EntityDeathEvent e) {
        Location location = e.getEntity().getLocation();
        // Fire is placed at the death spot only when generateChance(25.0f) succeeds and the block
        // there is empty, so no existing block is replaced.
        if(MiscUtils.generateChance(25.0f)) {
            if(location.getBlock().isEmpty()){
                location.getBlock().setType(Material.FIRE);
            }
        }
    }

    @Override
    public void onEntityHitsPlayer(EntityDamageByEntityEvent e) {
        Location location = e.getDamager().getLocation();
        Random random = new Random();
        int radius = 4;
        int maxAttempts = 6;
        int minAttempts = 2;
        // nextInt(2, 6) picks 2 to 5 attempts, because the upper bound is exclusive.
        for(int attempts = 0, fires = random.nextInt(minAttempts, maxAttempts); attempts < fires; attempts++){
            Location loc = location.clone();
            // Each offset is 0 to 3 blocks on x and z, scaled by the factor from
            // randomNegativePositiveInt, and stays on the attacker's own y level. With factors 1
            // and -1, offsets 2 and 3 give (x+2, z-3).
            loc.add(random.nextInt(0, radius) * MiscUtils.randomNegativePositiveInt(), 0, random.nextInt(0, radius) * MiscUtils.randomNegativePositiveInt());
            // Only empty blocks catch fire. An attempt that lands on a solid block places nothing,
            // and two attempts can pick the same spot, so fewer fires than attempts may appear.
            if(loc.getBlock().isEmpty()){
                loc.getBlock().setType(Material.FIRE);
            }
        }
    }

    @Override
    public void onPlayerHitsEntity(EntityDamageByEntityEvent e) {

    }

    @Override
    public void onEntityDamage(EntityDamageEvent e) {
        // Cancelling both FIRE and FIRE_TICK lets the entity stand in its own fires without taking
        // burning damage afterward.
        if(e.getCause().equals(EntityDamageEvent.DamageCause.FIRE) || e.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)){
            e.setCancelled(true);
        }
    }
}
