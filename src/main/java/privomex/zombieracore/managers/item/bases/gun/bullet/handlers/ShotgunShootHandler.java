/*
 * Fires a shotgun burst: several snowball pellets leave the player's eye at once, each registered
 * with the guns manager under its own entity id with the same gun, shooter and stack. The first
 * pellet flies straight along the look direction, and the rest get random sideways spread. After
 * the loop the muzzle light, fire sound, particles and setLook call happen only once per shot, not
 * once per pellet.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet.handlers;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ShotgunShootHandler implements BulletShootHandler {
    @Override
    public void shootGun(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun) {
        // nextInt(4) gives 0 to 3, so each shot fires 3 to 6 pellets.
        int amount = MiscUtils.globalRandom.nextInt(4)+3;
        for (int i = 0 ; i < amount ; i++) {
            Snowball bullet = player.getWorld().spawn(player.getEyeLocation(), Snowball.class, snowball -> {
                ItemStack item = snowball.getItem();
                ItemMeta meta = item.getItemMeta();
                // Pellets use model data 269, distinct from the 271 used by single bullets.
                meta.setCustomModelData(269); // custom model of bullet
                item.setItemMeta(meta);
                snowball.setItem(item);
            });
            Vector velocity = player.getLocation().getDirection().multiply(gunItemBase.bulletVelocity);
            // Pellet 0 keeps the exact aim; every other pellet gets X and Z each shifted by up to
            // 0.5 in a random sign, e.g. 0.3 and -0.1, while Y is left alone so spread is
            // horizontal only.
            if (i != 0) {
                velocity.setX(velocity.getX() + (MiscUtils.globalRandom.nextFloat() * .5f) * MiscUtils.randomNegativePositiveInt());
                velocity.setZ(velocity.getZ() + (MiscUtils.globalRandom.nextFloat() * .5f) * MiscUtils.randomNegativePositiveInt());
            }
            bullet.setVelocity(velocity);

            // Each pellet gets its own Bullet entry, so hits are resolved per pellet.
            ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.put(bullet.getEntityId(), new Bullet(gunItemBase, player,itemStackGun));
        }
        // Placed after the loop so the flash light is set once per burst rather than per pellet.
        Block playerBlock = player.getWorld().getBlockAt(player.getLocation()).getRelative(BlockFace.UP);

        // Check if the block is air before setting it to a light
        if (playerBlock.getType() == Material.AIR) {
            playerBlock.setType(Material.LIGHT);
            Levelled level = (Levelled) playerBlock.getBlockData();
            level.setLevel(9);
            playerBlock.setBlockData(level, true);

            new BukkitRunnable() {
                @Override
                public void run() {
                    // Cleared to air 3 ticks later.
                    playerBlock.setType(Material.AIR);
                }
            }.runTaskLater(ZombiEraCore.instance, 3);
        }

        Particle.DustTransition dustTransition = new Particle.DustTransition(Color.fromRGB(50, 50, 50), Color.fromRGB(100, 100, 100), 0.75f);
        Vector direction = player.getLocation().getDirection().normalize();

        direction = direction.multiply(1);
        direction.setY(direction.getY() + 1.45);
        Location pos = player.getLocation().add(direction);
        // As in the single-shot handler, pos sits one block ahead at about 1.45 up and pos2 two
        // blocks ahead at about 1.3 up when aiming level.
        direction.setY(direction.getY() - 0.8);
        direction = direction.multiply(2);
        Location pos2 = player.getLocation().add(direction);

        ZombiEraCore.getSoundManager().playGunFireSound(player, gunItemBase.fireSound);
        player.getWorld().spawnParticle(Particle.DUST_COLOR_TRANSITION, pos, 2, dustTransition);
        gunItemBase.setLook(player);
        if (MiscUtils.generateChance(50)) {
            player.getWorld().spawnParticle(Particle.FLAME, pos2, 1, 0.01, 0.01, 0.01, 0.001);
        }
    }
}
