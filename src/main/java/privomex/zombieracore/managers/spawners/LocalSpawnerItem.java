/*
 * Runs one placed spawner: a repeating task fires every delayTicks ticks and spawns one entity per
 * run while the bonus-second pause is zero, up to maxEntities alive. Deaths reported through
 * entityDeathEvent add safeBonusSecs to the pause, which the task counts down one second per 20
 * accumulated ticks. The task stops itself once the spawner's chunk is unloaded, and tick must be
 * called again to restart it; stop cancels it explicitly.
 */
package privomex.zombieracore.managers.spawners;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.misc.utils.EntityUtils;
import privomex.zombieracore.misc.utils.MiscUtils;
import privomex.zombieracore.remote.database.views.LocalSpawnerView;

public class LocalSpawnerItem {
    private final LocalSpawnerView view;
    private final Location location;
    LocalSpawnerConfigItem config;
    private BukkitRunnable task;
    /**
     * Entities spawned here; dead or invalid ones are dropped at the start of each spawn call.
     */
    private List<LivingEntity> entities = new ArrayList<>();
    private Integer bonusSecs = 0;
    private Integer ticks = 0;

    public LocalSpawnerItem(LocalSpawnerView view, LocalSpawnerConfigItem config) {
        this.view = view;
        this.config = config;

        World w = Bukkit.getWorld(view.getWorld());
        this.location = new Location(w, view.getX(), view.getY(), view.getZ());
    }

    public void entityDeathEvent(EntityDeathEvent event) {
        ZombiEraCore.debugInfo("Spawner entity death event");
        ZombiEraCore.getLocalSpawnerManager().unregisterEntity(event.getEntity());
        this.bonusSecs = bonusSecs + config.safeBonusSecs;
    }

    public void tick() {
        // A running task means tick was already started, so repeated calls don't stack timers.
        if (task != null) return;
        if (config.spawnAllAtLoad) spawn(config.maxEntities);
        task = new BukkitRunnable() {
            @Override
            public void run() {
                World w = Bukkit.getWorld(view.getWorld());
                location.setWorld(w);
                // With delayTicks 10, two runs reach 20 ticks and take one second off the pause;
                // the counter resets to 0 instead of carrying the excess, so delayTicks 30 still
                // counts one second per run.
                ticks += config.delayTicks;
                if (!location.isChunkLoaded()) {
                    ZombiEraCore.debugInfo("Unloaded");
                    this.cancel();
                    // Clearing the field lets a later tick call start a fresh task.
                    task = null;
                    return;
                }
                if (ticks >= 20) {
                    if (bonusSecs - 1 < 0) {
                        bonusSecs = 0;
                    } else {
                        bonusSecs -= 1;
                    }
                    ticks = 0;
                }
                // Once the pause is over, every run tries to spawn one entity, so spawning goes on
                // at the task rate until maxEntities is reached.
                if (bonusSecs == 0) {
                    spawn(1);
                }
                ZombiEraCore.debugInfo(String.format("Bonus secs %s, size: %s", bonusSecs, entities.size()));
            }
        };
        task.runTaskTimer(ZombiEraCore.instance, 0, config.delayTicks);
    }

    public void spawn(int count) {
        List<LivingEntity> toRemove = new ArrayList<>();
        entities.forEach(livingEntity -> {
            if (livingEntity.isDead() || !livingEntity.isValid()) toRemove.add(livingEntity);
        });
        toRemove.forEach(livingEntity -> {
            entities.remove(livingEntity);
        });

        for (int i = 0; i < count; ++i) {
            // Slots past the cap are skipped rather than ending the loop.
            if (entities.size() >= config.maxEntities) continue;
            EntityBase entityBase = config.getRandomEntityBase();
            if (entityBase == null) {
                ZombiEraCore.debugInfo("Entity base is null!");
                continue;
            }
            Location tempLoc = location.clone();
            World world = Bukkit.getWorld(view.getWorld());
            tempLoc.setWorld(world);
            // Each horizontal offset is radius times a random double in [0, 1) times the value
            // from randomNegativePositiveInt; height stays at the spawner's Y.
            tempLoc.add(config.radius * MiscUtils.randomNegativePositiveInt() * MiscUtils.globalRandom.nextDouble(),
                    0,
                    config.radius * MiscUtils.randomNegativePositiveInt() * MiscUtils.globalRandom.nextDouble());
            LivingEntity entity = ZombiEraCore.getEntityManager().tryRandomSpawn(entityBase,
                    tempLoc,
                    world);
            if (entity == null)
                continue;
            entity.setAI(false);
            entity.setInvulnerable(true);
            entity.teleport(entity.getLocation().add(0, -1, 0));
            EntityUtils.emergeEntity(entity.getLocation(), entity, 1);
            // Registered with the spawner manager under this spawner; entityDeathEvent unregisters
            // it there.
            ZombiEraCore.getLocalSpawnerManager().registerEntity(this, entity);
            entities.add(entity);
            ZombiEraCore.debugInfo(String.format("Spawner (%s) spawned entity: %s at %s, %s, %s",
                    config.name,
                    entityBase.dirName,
                    location.getBlockX(),
                    location.getBlockY(),
                    location.getBlockZ()));
        }
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public LocalSpawnerView getView() {
        return view;
    }
}
