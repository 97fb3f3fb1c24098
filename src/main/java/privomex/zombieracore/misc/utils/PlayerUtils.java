package privomex.zombieracore.misc.utils;

import org.bukkit.entity.Player;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class PlayerUtils {
    /**
     * Returns the hit point as a bare Vector with no world. Gives null when no block lies within
     * maxDistance.
     */
    public static Vector getPlayerTargetLocation(Player player, int maxDistance) {
        // Sử dụng rayTraceBlocks để xác định vị trí mà người chơi đang hướng tới trong tối đa maxDistance blocks
        RayTraceResult rayTraceResult = player.rayTraceBlocks(maxDistance);

        // Kiểm tra nếu có vị trí va chạm
        if (rayTraceResult != null && rayTraceResult.getHitPosition() != null ) {
            // Trả về vị trí va chạm
            return rayTraceResult.getHitPosition();
        }

        // Trả về null nếu không có vị trí va chạm
        return null;
    }
}
