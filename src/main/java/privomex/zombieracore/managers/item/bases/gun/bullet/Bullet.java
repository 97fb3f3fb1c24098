package privomex.zombieracore.managers.item.bases.gun.bullet;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.props.data.PropData;

/**
 * Record of one projectile's shooter, gun and start point. The player is null for turret shots.
 */
public class Bullet {

    public ArmedGunItemBase gun;
    public Location startLoc;
    public Player player;
    public PropData propData;
    public ItemStack gunItem;

    /**
     * Handles bullets for player shots.
     * @param gun The gun that will handle logic for bullet's multipliers.
     * @param player The player that shot bullet.
     * @param gunItem The gun item the bullet was shot with.
     */
    public Bullet(ArmedGunItemBase gun, Player player, ItemStack gunItem)
    {
        // The start point is fixed at fire time and later used for range falloff.
        this.startLoc = player.getLocation().clone();
        this.gun = gun;
        this.player = player;
        this.gunItem = gunItem;
    }

    /**
     * Turret shot: it has no player and no gun item, so the headshot sound is skipped.
     */
    public Bullet(ArmedGunItemBase gun, PropData pd)
    {
        this.startLoc = pd.getLocation().clone();
        this.gun = gun;
        this.player = null;
        this.propData = pd;
    }

    /**
     * A non-living target or non-projectile source gets a flat 1.0 with BODY, not scaled by gun
     * damage. The headshot sound plays on the passed bullet, while the result holds this one.
     */
    public  BulletResult getBulletMultiplier(Entity hitEntity, Entity projectile, Bullet bullet)
    {
        if(hitEntity instanceof LivingEntity livingEntity && projectile instanceof Projectile proj)
        {
            BoundingBox entityBoundingBox = livingEntity.getBoundingBox();
            Vector entityCenter = entityBoundingBox.getCenter();


            Vector impactPoint = proj.getLocation().toVector();


            // subtract changes entityCenter in place; afterwards it holds the center minus the
            // impact point.
            Vector difference = entityCenter.subtract(impactPoint);

            // With a height of 2.0: head if the impact is more than 0.8 above center, body down to
            // about 0.58 below center, legs below that.
            Double bodyLocationMultiplier;
            BodyPart bodyPart;
            //Pick the body part from the height of the hit against the bounding box center: the top is the head, the bottom the legs.
            if(-difference.getY() > entityBoundingBox.getHeight() / 2.5)
            {
                bullet.playHeadshotSound(); //Play headshot!
                bodyPart = BodyPart.HEAD;
                ZombiEraCore.debugInfo("Head");
                bodyLocationMultiplier = gun.headMultiplier;
            }
            else if(difference.getY() < entityBoundingBox.getHeight() / 3.45)
            {
                bodyPart = BodyPart.BODY;
                ZombiEraCore.debugInfo("Body");
                bodyLocationMultiplier = gun.bodyMultiplier;
            }
            else
            {
                bodyPart = BodyPart.LEG;
                ZombiEraCore.debugInfo("LEG");
                bodyLocationMultiplier = gun.legMultiplier;
            }
            //We want to reduce the gun damage if the bullet was traveling too far. (Not really realistic, but this is actually just for game balancing)
            Double bulletToHitDistance = startLoc.distance(hitEntity.getLocation());
            // E.g. 50 blocks with maxRangeDamage 100 gives 1 - 0.05 = 0.95; each full
            // maxRangeDamage travelled costs 0.1. Distance is measured to the hit entity's
            // location, not the impact point.
            Double rangeMultiplier = 1.0 - ( (bulletToHitDistance / gun.maxRangeDamage) / 10); //Subtract a tenth of the distance relative to the gun's max damage range.

            Double totalMultiplier = gun.damage * bodyLocationMultiplier * rangeMultiplier;
            return new BulletResult(this, totalMultiplier, bodyPart);
        }
        else
        {
            return new BulletResult(this, 1.0, BodyPart.BODY);
        }


    }

    public void playHeadshotSound()
    {
        if(player != null && player.isOnline())
        {
            ZombiEraCore.getSoundManager().playSound(player, "headshot");
        }

    }
}
