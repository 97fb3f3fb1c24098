package privomex.zombieracore.misc.utils;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;

public final class BlockUtils {

    /**
     * Returns true if the block directly beneath `location` is solid.
     */
    public static boolean hasSolidBlockUnderneath(Location location) {
        World world = location.getWorld();
        // clone() keeps subtract from moving the caller's Location.
        Block blockUnderneath = world.getBlockAt(location.clone().subtract(0, 1, 0));
        return blockUnderneath.getType().isSolid();
    }

    /**
     * Scans a (2*radius + 1)³ cube around `center`. As soon as ≥3 distinct
     * non‑AIR Material types appear, calls launchBlocks(...) and returns.
     */
    public static void detectAndLaunchBlocks(Location center, int radius, long flyingDuration) {
        World world = center.getWorld();
        Set<Material> detectedMaterials = new HashSet<>();

        // Radius 1 scans 3x3x3 = 27 blocks. Radius 0 checks only the center block, so it can never
        // find three materials.
        for (int x = center.getBlockX() - radius; x <= center.getBlockX() + radius; x++) {
            for (int y = center.getBlockY() - radius; y <= center.getBlockY() + radius; y++) {
                for (int z = center.getBlockZ() - radius; z <= center.getBlockZ() + radius; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    Material blockType = block.getType();
                    // The scan runs x, then y, then z from the low corner, so which three
                    // materials get launched depends on that order.
                    if (!blockType.isAir() && !detectedMaterials.contains(blockType)) {
                        detectedMaterials.add(blockType);
                        // When there are ≥3 distinct non‑AIR materials:
                        if (detectedMaterials.size() >= 3) {
                            // The set holds exactly three materials here, so a call never launches
                            // more than three blocks.
                            launchBlocks(center, detectedMaterials, flyingDuration);
                            // Returning stops the scan, so one call launches at most once. Fewer
                            // than three materials launches nothing.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns one FallingBlock per Material in `blockTypes` at the center, then
     * launches them in a random upward direction.
     */
    public static void launchBlocks(Location center, Set<Material> blockTypes, long flyingDuration) {
        for (Material blockType : blockTypes) {
            // Spawn a FallingBlock at the center, offset by half a block
            Location blockLocation = center.clone().add(0.5, 0.5, 0.5);
            FallingBlock fallingBlock = blockLocation.getWorld().spawnFallingBlock(blockLocation, blockType.createBlockData());
            fallingBlock.setDropItem(false); // no drop on landing

            // Launch that individual block into the air
            launchFlyingBlock(fallingBlock, flyingDuration);
        }
    }

    /**
     * Gives the block a random upward velocity, then schedules it to be removed
     * after about `flyingDuration` server ticks.
     */
    public static void launchFlyingBlock(FallingBlock fallingBlock, long flyingDuration) {
        // x and z fall in [-0.5, 0.5) against y = 1, so after normalizing the direction is at most
        // about 35 degrees from vertical.
        final var direction = new Vector(
                Math.random() - 0.5,
                1.0,    /* always upward */
                Math.random() - 0.5
        ).normalize();

        fallingBlock.setVelocity(direction.multiply(1.6));

        // Remove the block after `flyingDuration` ticks, checked every 5 ticks
        new BukkitRunnable() {
            int ticks = 0;
            @Override
            public void run() {
                // The check runs before the increment, so removal lands on the next multiple of 5
                // ticks. A duration of 12 removes at tick 15, and 0 removes on the first run.
                if (ticks >= flyingDuration) {
                    fallingBlock.remove();
                    this.cancel();
                    return;
                }
                ticks += 5;
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 5L);
    }
}
