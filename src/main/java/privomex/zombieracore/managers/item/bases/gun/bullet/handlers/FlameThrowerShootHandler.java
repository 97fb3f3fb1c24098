/*
 * Flamethrower shots spawn no projectile. Once the backpack rule passes, each shot scatters flame
 * particles and sand-step sounds ahead of the player, sets fire to blocks along the line of sight,
 * applies the gun's look change and sometimes adds one more flame. With
 * ZombiEraSettings.CHECK_FOR_FLAMETHROWER on, the chest item in the player's equipment must carry
 * FLAMETHROWER_BACKPACK_NBT_ID as custom model data; otherwise an action-bar message is shown and
 * nothing fires. Left-click reloads gas instead of scoping.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet.handlers;

import java.util.List;
import java.util.Random;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class FlameThrowerShootHandler implements BulletShootHandler
{
    @Override
    public void shootGun(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun)
    {
        Random rand = new Random();
        //Check for backpack if ZombiEraSettings.CHECK_FOR_FLAMETHROWER is true
        boolean allow = true;
        if (ZombiEraSettings.CHECK_FOR_FLAMETHROWER)
        {
            //Search for player's backpack
            ZEEquipmentsManager.EquipmentInventory equipInv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
            if (equipInv == null)
            {
                allow = false;
            }
            //Check backpack
            if (allow)
            {
                ItemStack item = equipInv.getChest();

                // A missing item, meta or model data fails the check; otherwise the model id must
                // equal the backpack id.
                if (item == null || (!item.hasItemMeta() || !item.getItemMeta().hasCustomModelData()))
                    allow = false;
                else if (item.getItemMeta().getCustomModelData() != ZombiEraSettings.FLAMETHROWER_BACKPACK_NBT_ID)
                    allow = false;
            }
        }

        if (!allow)
        {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Flamethrower Backpack required!", 5);
            return;
        }

        new Particle.DustTransition(Color.fromRGB(50, 50, 50), Color.fromRGB(100, 100, 100), 0.75f);
        Vector direction = player.getLocation().getDirection().normalize();

        // directionOrg keeps the unit view vector for the flame bursts, since the lines below
        // change direction in place.
        Vector directionOrg = direction.clone();
        direction = direction.multiply(1); // Adjust the distance as needed
        direction.setY(direction.getY() + 1.45); // Adjust the height as needed

        direction.setY(direction.getY() - 0.8);
        direction = direction.multiply(2);
        // The net offset is the view vector with y raised by 0.65, then doubled, so looking level
        // puts pos2 two blocks ahead and 1.3 above the feet.
        Location pos2 = player.getLocation().add(direction);


        //Do lower fire stuff now.


        for (int i = 0; i < 1 + rand.nextInt(5); i++)
        {
            // The loop bound 1 + nextInt(5) is drawn again at every check, so the number of bursts
            // varies from shot to shot.
            Vector flamesDir = directionOrg.clone();
            // nextFloat() is in [0, 1), so each burst sits 2 to 7 blocks along the view before
            // being raised 1.5 blocks.
            flamesDir = flamesDir.multiply(rand.nextFloat() * 5 + 2);
            Location flamesPos = player.getLocation().add(flamesDir);

            flamesPos = flamesPos.add(0, 1.5, 0);


            for (int j = 0; j < 1 + rand.nextInt(2); j++)
            {
                // Location.add changes the location in place, so each particle works on a clone
                // and flamesPos stays the burst centre.
                Location flamesPosFinal = flamesPos.clone();
                flamesPosFinal = flamesPosFinal.add(
                        rand.nextFloat() * 0.5f * MiscUtils.randomNegativePositiveInt(),
                        rand.nextFloat() * 0.5f * MiscUtils.randomNegativePositiveInt(),
                        rand.nextFloat() * 0.5f * MiscUtils.randomNegativePositiveInt()
                );
                player.getWorld().spawnParticle(Particle.FLAME, flamesPosFinal, 1, 0.01, 0.01, 0.01, 0.001);
                player.getWorld().playSound(player.getLocation(), Sound.BLOCK_SAND_STEP, 0.75f, 1.4f);
            }

        }


        // With a null transparent set only air is see-through, so the list runs up to 10 blocks
        // and stops at the first non-air block.
        List<Block> lineOfSight = player.getLineOfSight(null, 10);

        for (Block b :
                lineOfSight) {

            //We need to check two possibilities
            //if solid block, place fire ontop of it
            //If solid under, place that floating with air gap under block.


            if (b.isSolid() && b.getRelative(BlockFace.UP).getType() == Material.AIR)
                b.getRelative(BlockFace.UP).setType(Material.FIRE);
            else if (!b.isSolid() && b.getRelative(BlockFace.DOWN).isSolid())
                b.setType(Material.FIRE);

        }


        gunItemBase.setLook(player);

        if (MiscUtils.generateChance(50)) {
            player.getWorld().spawnParticle(Particle.FLAME, pos2, 1, 0.01, 0.01, 0.01, 0.001);
        }
    }

    @Override
    public void leftClick(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun)
    {
        //The gas poured in goes to the lore, so the lore takes over the held count.
        PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        // A pending g_cap value overrides the item's stored capacity and is then cleared, so it
        // applies only once.
        Integer held = (Integer) ph.getDataStorage().getData("g_cap");
        if (held != null)
        {
            ItemUtils.setCapacity(itemStackGun, held);
            ph.getDataStorage().clearData("g_cap");
        }
        Integer bullets = ItemUtils.getCapacity(itemStackGun);
        // Refills only below maxAmmo: at 40 of 100 it refills, while a full 100 does nothing.
        if(bullets < gunItemBase.maxAmmo)
        {
            ItemUtils.refillGasItem(player, itemStackGun, gunItemBase.maxAmmo);
        }
    }
}
