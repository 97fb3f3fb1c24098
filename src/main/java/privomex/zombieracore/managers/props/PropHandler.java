package privomex.zombieracore.managers.props;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.props.data.PropData;

/**
 * Both methods default to doing nothing, so a handler overrides only the events it needs.
 */
public interface PropHandler {
    // isRightClick is true for a right click, false for a left click
    default void handleClick(boolean isRightClick, PropData pd, Player player) {
    }

    default void onBulletHit(Entity entityDamager, BulletResult result, PropData pd) {
    }
}
