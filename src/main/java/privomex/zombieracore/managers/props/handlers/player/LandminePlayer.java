/*
 * Makes a prop act as a landmine. When a living entity comes within the 0.5 collision sphere, it
 * explodes at the prop's location and removes itself.
 */
package privomex.zombieracore.managers.props.handlers.player;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;

import privomex.zombieracore.managers.props.PropCollisionHandler;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class LandminePlayer implements PropHandler, PropCollisionHandler
{
    private static final float EXPLOSION_POWER = 4.0f;
    private static final double COLLISION_RADIUS = 0.5;

    @Override
    public void onCollision(PropData propData, LivingEntity collidedEntity)
    {
        if(propData == null || propData.getLocation() == null)
            return;

        Location location = propData.getLocation();
        World world = location.getWorld();

        if(world == null)
            return;

        // Power 4 with fire and block breaking both off, so the blast damages entities but leaves
        // terrain intact.
        world.createExplosion(location, EXPLOSION_POWER, false, false);

        // Removing the prop after the blast makes each mine fire only once.
        propData.remove();
    }

    @Override
    public Double getCollisionSphereSize()
    {
        return COLLISION_RADIUS;
    }
}
