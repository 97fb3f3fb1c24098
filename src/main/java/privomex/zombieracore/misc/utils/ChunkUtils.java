package privomex.zombieracore.misc.utils;

import org.bukkit.Location;

public final class ChunkUtils {

    /**
     * Returns a string key "worldName:chunkX_chunkZ" for the given Location.
     *
     * @param loc The Location whose chunk you want to identify.
     * @return     A String like "world:42_-99".
     */
    public static String chunkKey(Location loc) {
        // Extract the world name.
        var worldName = loc.getWorld().getName();

        // Block coordinates of the location.
        return chunkKey(worldName, loc.getBlockX(), loc.getBlockZ());
    }

    /**
     * Flooring before the cast sends -0.5 to block -1. A plain int cast would truncate it to 0.
     */
    public static String chunkKey(String world, double x, double z) {
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        return chunkKey(world, bx, bz);
    }

    public static String chunkKey(String world, int blockX, int blockZ) {
        // Chunk coordinates (16×16 each).
        // Math.floorDiv(blockX, 16) gives floor division of blockX by 16.
        int cx = Math.floorDiv(blockX, 16);
        // floorDiv keeps negative blocks in the correct chunk: block -17 gives chunk -2, where
        // plain division would give -1.
        int cz = Math.floorDiv(blockZ, 16);

        // Compose the final key: "world:cx_cz"
        return world + ":" + cx + "_" + cz;
    }
}
