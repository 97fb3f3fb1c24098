/*
 * Runs a repeating task, every 5 ticks, that finds the closest monster near a prop, turns the
 * prop's stored location to face it and fires a rifle shot from it. aimTurretAtTarget writes the
 * new facing into the PropData before the shoot handler receives it. The task stops itself once
 * the prop no longer reports ticking.
 */
package privomex.zombieracore.managers.props.handlers.server;

import java.util.Comparator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class Turret implements PropHandler, PropTickHandler {
    /**
     * The search is a box, not a sphere: 17 blocks either way horizontally but only 3 up or down.
     */
    private static final double DETECTION_RADIUS_XZ = 17.0;
    private static final double DETECTION_RADIUS_Y = 3.0;
    private static final int FIRE_RATE_TICKS = 5;

    @Override
    public void runBehaviour(PropData pd) {
        if(pd == null || pd.location == null) return;
        
        new BukkitRunnable() {
            @Override
            public void run() {
                if(!pd.isTicking()) {
                    cancel();
                    return;
                }

                LivingEntity target = findNearestTarget(pd);
                if(target == null || target.isDead()) return;

                // Turret rotates to face target
                aimTurretAtTarget(pd, target.getLocation());

                // Shoot logic
                ZombiEraCore.getItemManager().getShootHandler(AmmoTypes.RIFLE).shootTurret(pd);
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, FIRE_RATE_TICKS);
    }

    private LivingEntity findNearestTarget(PropData pd) {
        // Sorting by squared distance gives the same order as true distance without square roots;
        // the cast below holds because every Monster is a LivingEntity.
        List<Entity> nearby = pd.getLocation().getNearbyEntities(DETECTION_RADIUS_XZ, DETECTION_RADIUS_Y, DETECTION_RADIUS_XZ)
            .stream()
            .filter(e -> e instanceof Monster) // Only monsters
            .sorted(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(pd.getLocation())))
            .toList();

        if(nearby.isEmpty()) return null;
        return (LivingEntity) nearby.get(0);
    }

    private void aimTurretAtTarget(PropData pd, Location targetLocation) {
        Location turretLoc = pd.getLocation().clone();

        // Calculate direction
        Vector direction = targetLocation.toVector().subtract(turretLoc.toVector()).normalize();

        // Calculate YAW
        float yaw = (float) Math.toDegrees(Math.atan2(-direction.getX(), direction.getZ()));

        // Calculate PITCH (vertical aim)
        float pitch = (float) -Math.toDegrees(Math.asin(direction.getY()));

        // Clamp pitch to -45 to 45 degrees
        pitch = Math.max(-45, Math.min(45, pitch));

        // Apply
        turretLoc.setDirection(direction);
        // These overwrite the angles setDirection just set, so the clamped pitch is what gets
        // stored; atan2(-x, z) gives 0 facing +Z and -90 facing +X.
        turretLoc.setYaw(yaw);
        turretLoc.setPitch(pitch);

        pd.setLocation(turretLoc);
    }

    @Override
    public void stopBehaviour(PropData pd) {
    }
}
