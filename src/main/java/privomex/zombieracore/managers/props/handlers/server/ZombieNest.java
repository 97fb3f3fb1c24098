/*
 * Runs a nest prop that keeps raising random entities around itself while a player is within 10
 * blocks, and that turns into a boss once players beat its health down. Its state lives in the
 * prop's metadata map under "entities", "spawned", "health", "killed", "healthAS" and "runnable".
 * runBehaviour fills these keys, the half-second spawn task reads them, and handleClick and the
 * health-bar code update them. The spawn cap counts both living spawns and recent kills, so
 * clearing the nest briefly slows the next wave.
 */
package privomex.zombieracore.managers.props.handlers.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.EntityUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZombieNest implements PropHandler, PropTickHandler {
    private static final int MAX_ACTIVE_ZOMBIES = 10;
    private static final int SPAWN_INTERVAL_TICKS = 10;
    
    private static final int KILL_COOLDOWN_TICKS = 600; // 30 sec (20 ticks per 1 sec)
    private static final double DETECTION_RADIUS = 10.0;
    private static final double HEALTHBAR_HEIGHT = 2.0;

    @Override
    public void runBehaviour(PropData pd) {
        if(pd == null) return;
        
        Boolean alreadySpawned = (Boolean) pd.propMetaData.get("spawned");
        // A repeat call keeps the existing health, kills and spawn list and only replaces the
        // timer, cancelling the old one first so two tasks never spawn for the same nest.
        if(alreadySpawned != null && alreadySpawned) {
            // Cancel old runnable
            BukkitTask existing = (BukkitTask) pd.propMetaData.get("runnable");
            if(existing != null) existing.cancel();
            pd.setPropMetaData("runnable", startRunnable(pd));
            return;
        }
        // Initialize metadata using tick-based system
        pd.setPropMetaData("entities", new ArrayList<LivingEntity>());
        pd.setPropMetaData("spawned", true);
        pd.setPropMetaData("health", 100.0);
        pd.setPropMetaData("killed", 0);

        ArmorStand healthBarAS = createOrGetHealthBar(pd);
        pd.setPropMetaData("healthAS", healthBarAS);

        // Start tick-based spawning
        pd.setPropMetaData("runnable", startRunnable(pd));
    }

    private BukkitTask startRunnable(PropData pd) {
        return new BukkitRunnable() {
            @Override
            public void run() {
                // The task ends itself once the prop stops reporting spawned; stopBehaviour does
                // not cancel it.
                if(!pd.isSpawned()) {
                    cancel();
                    return;
                }
                tick(pd);
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, SPAWN_INTERVAL_TICKS);
    }

    private void clearInvalidEntities(PropData pd) {
        List<LivingEntity> entities = getEntityList(pd);
        if(entities == null) return;

        Iterator<LivingEntity> it = entities.iterator();
        while(it.hasNext()) {
            LivingEntity e = it.next();
            // Dead, despawned or unloaded entities are dropped, and each counts as one kill toward
            // the cap.
            if(e == null || !e.isValid() || e.isDead()) {
                it.remove();
                incrementKilled(pd);
            }
        }
    }

    private void incrementKilled(PropData pd) {
        Integer killed = (Integer) pd.propMetaData.get("killed");
        if(killed == null) killed = 0;
        // The stored count tops out at 10, but a decrement is still scheduled per kill. For
        // example, 12 quick kills hold it at 10 and then, 30 seconds later, bring it down to 0;
        // the k > 0 check keeps it from going negative.
        pd.setPropMetaData("killed", Math.min(killed + 1, MAX_ACTIVE_ZOMBIES));

        // Schedule cooldown
        new BukkitRunnable() {
            @Override
            public void run() {
                Integer k = (Integer) pd.propMetaData.get("killed");
                if(k != null && k > 0) {
                    pd.setPropMetaData("killed", k - 1);
                }
            }
        }.runTaskLater(ZombiEraCore.instance, KILL_COOLDOWN_TICKS);
    }

    private Collection<Player> getNearbyPlayers(Location loc) {
        return loc.getNearbyPlayers(DETECTION_RADIUS);
    }

    private void tick(PropData pd) {
        // With no player within 10 blocks there is no cleanup and no spawning, so kills are only
        // counted while someone is near.
        if(getNearbyPlayers(pd.getLocation()).isEmpty()) return;

        clearInvalidEntities(pd);
        List<LivingEntity> entities = getEntityList(pd);
        if(entities == null) return;

        Integer killed = (Integer) pd.propMetaData.get("killed");
        if(killed == null) killed = 0;

        // Example: 4 living spawns and 6 recent kills give 10, so nothing spawns until one of
        // those kills ages out. A spawn dying does not help, since it only moves from the list to
        // the kill count.
        if(entities.size() + killed >= MAX_ACTIVE_ZOMBIES) return; // Max limit reached

        spawnZombie(pd, entities);
    }

    private void spawnZombie(PropData pd, List<LivingEntity> entities) {
        EntityBase entityBase = ZombiEraCore.getEntityManager().getRandomGlobalEntityBase();
        if(entityBase == null) return;
        
        // nextFloat() * 3 gives an offset in [0, 3) on each horizontal axis, signed by
        // randomNegativePositiveInt(); the point starts 2 blocks below the nest, matching the 2
        // passed to emergeEntity.
        Location spawnLoc = pd.getLocation().clone().add(
                MiscUtils.globalRandom.nextFloat() * 3 * MiscUtils.randomNegativePositiveInt(),
                -2,
                MiscUtils.globalRandom.nextFloat() * 3 * MiscUtils.randomNegativePositiveInt());

        LivingEntity entity = ZombiEraCore.getEntityManager().spawnEntity(entityBase, spawnLoc);
        if(entity == null) return;
        entity.setAI(false);
        entity.setInvulnerable(true);
        EntityUtils.emergeEntity(entity.getLocation(), entity, 2); // two blocks
        entities.add(entity);
    }

    private ArmorStand createOrGetHealthBar(PropData pd) {
        // If already exists, return
        ArmorStand healthAS = (ArmorStand) pd.propMetaData.get("healthAS");
        if(healthAS != null && healthAS.isValid()) return healthAS;

        // Create new
        Location loc = pd.getLocation().clone().add(0, HEALTHBAR_HEIGHT, 0);
        // The consumer configures the stand before it is added to the world, so it never appears
        // visible or falling.
        healthAS = loc.getWorld().spawn(loc, ArmorStand.class, as -> {
            as.setInvisible(true);
            as.setGravity(false);
            as.setAI(false);
            as.setCustomNameVisible(true); // Always visible
        });
        // A single space keeps the label blank until the first hit writes a value.
        healthAS.setCustomName(" ");
        return healthAS;
    }

    private List<LivingEntity> getEntityList(PropData pd) {
        return (List<LivingEntity>) pd.propMetaData.get("entities");
    }

    @Override
    public void stopBehaviour(PropData pd) {
        ArmorStand healthAS = (ArmorStand) pd.propMetaData.get("healthAS");
        if(healthAS != null && healthAS.isValid()) healthAS.remove();
    }
    
    private void spawnBoss(PropData pd) {
        EntityBase entityBase = ZombiEraCore.getEntityManager().getEntityBaseByName("boss_sentinel");
        if(entityBase == null) return;
        LivingEntity entity = ZombiEraCore.getEntityManager()
                .spawnEntity(entityBase,
                        pd.getLocation().clone().add(0, -2, 0) // Move 2 blocks below
                        );
        if(entity == null) return;
        entity.setAI(false);
        entity.setInvulnerable(true);
        EntityUtils.emergeEntity(entity.getLocation(), entity, 2);
    }

    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player) {
        if(propData == null || player == null) return;
        if(isRightClick) return; // Only left-click logic here

        // A missing health value means runBehaviour never initialised this nest, so clicks do
        // nothing.
        Double health = (Double) propData.propMetaData.get("health");
        if(health == null) return;

        // Health starts at 100.0 and drops by 1 per left-click, so 100 clicks reach 0.0 and the
        // 101st spawns the boss and removes the prop.
        if(health <= 0) {
            spawnBoss(propData);
            propData.remove();
            return;
        }

        propData.setPropMetaData("health", health - 1.0);
        updateHealthBar(propData, health - 1.0);
        
        propData.getLocation().getWorld().playSound(propData.getLocation(), Sound.ENTITY_GOAT_HORN_BREAK, 1, 1);
    }

    private void updateHealthBar(PropData pd, double health) {
        ArmorStand healthAS = (ArmorStand) pd.propMetaData.get("healthAS");
        if(healthAS == null || !healthAS.isValid()) {
            healthAS = createOrGetHealthBar(pd);
            pd.setPropMetaData("healthAS", healthAS);
        }
        // Shown as the raw double, for example "99.0 HP".
        healthAS.setCustomName(health + " HP");
    }
}
