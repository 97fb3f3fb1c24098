/*
 * Turns a landmine prop into a reusable trap. Any living entity that collides with it sets off an
 * explosion at the mine and the mine is despawned. A delayed task then respawns it unless the prop
 * was removed in the meantime.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropCollisionHandler;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class Landmine implements PropHandler, PropCollisionHandler {
    // Configuration constants
    private static final float EXPLOSION_POWER = 4.0f;
    private static final boolean SET_FIRE = false;
    private static final boolean BREAK_BLOCKS = false; // Does not break blocks
    private static final long RESPAWN_DELAY_TICKS = 6000L; // 5 minutes (20 ticks/sec * 300 sec)

    @Override
    public void onCollision(PropData propData, LivingEntity collidedEntity) {

        if (propData == null || collidedEntity == null) return;

        Location location = propData.getLocation();

        // A mine with no location or world cannot explode, so the collision is ignored and the
        // mine stays spawned.
        if (location == null) return;

        World world = location.getWorld();

        if (world == null) return;

        // Create explosion with configured settings
        world.createExplosion(
                location,
                EXPLOSION_POWER,
                SET_FIRE,
                BREAK_BLOCKS
        );

        // Despawn landmine and schedule respawn
        propData.deSpawn();

        // The respawn is tried only once. If the chunk data is missing or inactive when the delay
        // ends, or the mine is already spawned, the task ends and does not retry.
        new BukkitRunnable() {
            public void run() {
                if (propData.isRemoved()) {
                    cancel();
                    return;
                }
                if (
                    propData.getChunkPropsData() != null
                    && propData.getChunkPropsData().isActive()
                    && !propData.isSpawned()) propData.spawn();
            }
        }.runTaskLater(ZombiEraCore.instance, RESPAWN_DELAY_TICKS);
    }

    @Override
    public Double getCollisionSphereSize() {
        return .5;
    }
}
