package privomex.zombieracore.managers.item.bases.gun.bullet.handlers;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;

public class EnergyShootHandler implements BulletShootHandler
{
    @Override
    public void shootGun(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun)
    {

        //Get bullet object (note the 271 custom model data reference, this is the model data id for our sphere!)
        Snowball bullet = player.getWorld().spawn(player.getEyeLocation(), Snowball.class, (snowball) -> {

            // The consumer runs before the snowball is added to the world, so the snowball has the
            // sphere model from the start.
            ItemStack item = snowball.getItem();
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.setCustomModelData(271); //A NBT for sphere
            item.setItemMeta(itemMeta);
            snowball.setItem(item);

        });

        //Use velocity from gun's item speed
        Vector velocity = player.getLocation().getDirection().multiply(gunItemBase.bulletVelocity.doubleValue());
        // The unit look direction is scaled by bulletVelocity, e.g. 3.0 gives 3 blocks per tick.
        bullet.setVelocity(velocity);

        //Save the snowball as bullet so we can use it in other manager
        ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.put(bullet.getEntityId(), new Bullet(gunItemBase, player, itemStackGun));

        //A quick runnable that trails the projectile with particles every tick.
        new BukkitRunnable() {
            // Runs with no delay and a 1-tick period. It cancels itself once the snowball is no
            // longer valid, after a hit or removal.
            @Override
            public void run() {
                //Keep trailing while the projectile exists
                if (bullet.isValid())
                {
                    //Spawn particles
                    bullet.getWorld().spawnParticle(Particle.REDSTONE, bullet.getLocation(), 0, 0.001, 1.0, 0.0, 1.0, new Particle.DustOptions(Color.WHITE, 2F));
                }
                else
                {
                    //Stop once the projectile is gone
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 1l);

        //Player sound effect when player shoots
        ZombiEraCore.getSoundManager().playGunFireSound(player, gunItemBase.fireSound);
        //Recoil handler
        gunItemBase.setLook(player);

        //Draw the ray along the player's view (length and thickness).
        rayGunEffect(player, 20, 5.0);

    }

    //Draws a line of particles from the player's eyes along the view direction.
    public void rayGunEffect(Player player, int length, double thickness)
    {
        Location startLocation = player.getEyeLocation();
        Vector direction = startLocation.getDirection().normalize();

        // Points are 1 block apart starting at the eyes, so a length of 20 reaches 19 blocks out.
        for (int i = 0; i < length; i++) {
            double x = startLocation.getX() + direction.getX() * i;
            double y = startLocation.getY() + direction.getY() * i;
            double z = startLocation.getZ() + direction.getZ() * i;

            // thickness is squared into the particle count: 5.0 gives 25 particles per point, all
            // at one spot since the offsets are 0.
            Location particleLoc = new Location(startLocation.getWorld(), x, y, z);

            //You can use DustTransition here as well too.
            player.getWorld().spawnParticle(Particle.REDSTONE, particleLoc, (int) (thickness * thickness), 0, 0, 0, 1, new Particle.DustOptions(Color.GREEN, 1));
        }
    }
}
