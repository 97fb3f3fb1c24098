/*
 * Spawns a slowed mob that checks every second for nearby players. When it finds one it bursts: an
 * explosion that leaves blocks alone, HealthStates.INFECTION set on that player, a green dust
 * cloud and its own removal. The spawn steps match the other handlers, plus a repeating
 * BukkitRunnable that shares the spawned entity, its world and one Random. The task ends itself
 * when the entity is no longer valid or right after the burst. The event hooks are empty.
 */
package privomex.zombieracore.managers.entity.handlers;

import java.util.List;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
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
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Boomer implements EntityHandler {

    @Override
    public LivingEntity spawnEntity(Location location, EntityBase entityBase) {
        LivingEntity entity = (LivingEntity) location.getWorld().spawnEntity(location, entityBase.getEntityType());

        entity.setCustomNameVisible(true);
        // Integer.MAX_VALUE ticks keeps Slowness II on the mob for its whole life.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, Integer.MAX_VALUE, 1));
        entity.setCustomName(entityBase.getName());
        entity.getEquipment().clear();

        if (entity instanceof Zombie zombie) {
            zombie.setCanBreakDoors(true);
            zombie.setBaby(false);
            zombie.setJumping(true);
        }

        if (ZombiEraSettings.HIDE_ZOMBIE_NAME_TAGS)
            entity.setCustomNameVisible(false);

        // -1 means keep the default health. The maximum is raised before the health so that
        // setHealth stays within range.
        if (!(entityBase.getMaxHealth() == -1)) {
            entity.setMaxHealth(entityBase.getMaxHealth());
            entity.setHealth(entityBase.getMaxHealth());
        }

        World world = location.getWorld();
        Random rand = new Random();

        // The first run comes after 80 ticks (four seconds) and then every 20 ticks, so the
        // setClothes call below has finished before the first tick.
        new BukkitRunnable() {

            @Override
            public void run() {
                if (!entity.isValid()) {
                    this.cancel();
                    return;
                }

                // getLocation returns a fresh copy each time, so add shifts only the particle
                // point. Each horizontal offset is 0 or MiscUtils.randomNegativePositiveInt(),
                // since nextInt(2) yields 0 or 1, and the height is 0.5 above the feet.
                for (int i = 0; i < 3; i++) {
                    Location loc = entity.getLocation();
                    loc.add(rand.nextInt(2) * MiscUtils.randomNegativePositiveInt(), 0.5, rand.nextInt(2) * MiscUtils.randomNegativePositiveInt());
                    Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(0, 255, 0), Color.fromRGB(144, 238, 144), 1f);
                    world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                }

                // Searches 2 blocks out on each axis. Only the first Player found triggers the
                // burst, so just one player is infected even when several stand close.
                List<Entity> entities = entity.getNearbyEntities(2, 2, 2);
                for (Entity e : entities) {
                    if (e instanceof Player player) {
                        // Power 2 with both flags false, so there is no fire and no block damage.
                        entity.getWorld().createExplosion(entity.getLocation(), 2f, false, false);
                        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setInfection(HealthStates.INFECTION, true);

                        // Ten bursts, each drawn at three heights (0.5, 1.25 and 2.0 above the
                        // feet) by moving the same copy up 0.75 twice.
                        for (int i = 0; i < 10; i++) {
                            Location loc = entity.getLocation();
                            loc.add(rand.nextInt(2) * MiscUtils.randomNegativePositiveInt(), 0.5, rand.nextInt(2) * MiscUtils.randomNegativePositiveInt());
                            Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(0, 255, 0), Color.fromRGB(144, 238, 144), 1f);
                            world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);

                            loc.add(0, 0.75, 0);
                            world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);

                            loc.add(0, 0.75, 0);
                            world.spawnParticle(Particle.DUST_COLOR_TRANSITION, loc, 30, dustTransition);
                        }

                        // Removes the mob and stops the task. The return keeps this run from
                        // touching the removed entity again.
                        entity.remove();
                        this.cancel();
                        return;
                    }
                }

                // Reached only when no player is in range: a low-pitched creeper hurt sound plays
                // once a second.
                world.playSound(entity.getLocation(), Sound.ENTITY_CREEPER_HURT, 0.5F, 0.25F);
            }
        }.runTaskTimer(ZombiEraCore.instance, 80L, 20L);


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

    }
}
