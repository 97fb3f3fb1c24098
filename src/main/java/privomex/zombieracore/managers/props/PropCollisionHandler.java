/*
 * Contract for props that react when a living entity collides with them, with their own collision
 * sphere size.
 */
package privomex.zombieracore.managers.props;

import org.bukkit.entity.LivingEntity;

import privomex.zombieracore.managers.props.data.PropData;

public interface PropCollisionHandler {
    void onCollision(PropData pd, LivingEntity living);

    Double getCollisionSphereSize();
}
