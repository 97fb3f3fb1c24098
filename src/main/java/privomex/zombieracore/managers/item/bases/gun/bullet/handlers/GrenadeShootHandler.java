package privomex.zombieracore.managers.item.bases.gun.bullet.handlers;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;

public class GrenadeShootHandler implements BulletShootHandler
{


    @Override
    public void shootGun(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun)
    {
        //Make projectile object
        Snowball bullet = player.getWorld().spawn(player.getEyeLocation(), Snowball.class, (snowball) -> {
            ItemStack item = snowball.getItem();
            ItemMeta itemMeta = item.getItemMeta();
            // The consumer runs before the snowball enters the world, so the model is set from the
            // start.
            itemMeta.setCustomModelData(270); //custom model data of the projectile

            item.setItemMeta(itemMeta);
            snowball.setItem(item);
        });

        Vector velocity = player.getLocation().getDirection().multiply(gunItemBase.bulletVelocity.doubleValue());
        bullet.setVelocity(velocity);

        //Register the bullet under the snowball's entity id in the uniqueIds map
        ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.put(bullet.getEntityId(), new Bullet(gunItemBase, player, itemStackGun));

        //We're gonna eject cool particle.
        Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(50, 50, 50), Color.fromRGB(100, 100, 100), 0.75f);

        // The particle spot is one block along the look and 1.45 up from the feet.
        Vector direction = player.getLocation().getDirection().normalize();
        direction = direction.multiply(1); // Adjust the distance as needed
        direction.setY(direction.getY() + 1.45); // Adjust the height as needed
        Location pos = player.getLocation().add(direction);

        //Finally, play gun shot sound, and just play that particle instantly, and dont use runnable.

        ZombiEraCore.getSoundManager().playGunFireSound(player, gunItemBase.fireSound);
        // Two dust particles fading between the two greys, drawn once with no trail task.
        player.getWorld().spawnParticle(Particle.DUST_COLOR_TRANSITION, pos, 2, dustTransition);
        gunItemBase.setLook(player);

    }

    /**
     * Power 3.0, then two of 0.5, all at the same point.
     */
    @Override
    public void onProjectileHit(Location loc)
    {
        //when hitting something, we make explosions without fire or block damage.
        loc.createExplosion(3.0f, false, false);
        loc.createExplosion(0.5f, false, false);
        loc.createExplosion(0.5f, false, false);
    }
    /**
     * Entity hits ignore the bullet result and explode at the entity's location, like a plain
     * location hit.
     */
    @Override
    public void onProjectileHit(Entity entity, BulletResult bulletResult)
    {
        //Explode at the hit entity's location.
        onProjectileHit(entity.getLocation());
    }

}
