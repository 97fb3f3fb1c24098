/*
 * Sets out how each kind of gun fires: shootGun must be implemented, while turret shots and both
 * hit callbacks do nothing by default. The default left-click toggles the scope by switching the
 * held gun's custom model data between nbtZoomId and the base id, then tells the gun manager to
 * zoom or unzoom.
 */
package privomex.zombieracore.managers.item.bases.gun.bullet.handlers;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.ArmedGunItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.props.data.PropData;

public interface BulletShootHandler {


    void shootGun(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun);

    default void shootTurret(PropData pd)
    {
        //Do nothing when not overrided
    }

    /**
     * Sprinting blocks scoping. The current model id decides the direction: a gun already showing
     * its zoom model is unzoomed, and any other model is zoomed.
     */
    default void leftClick(Player player, ArmedGunItemBase gunItemBase, ItemStack itemStackGun)
    {
        //Check if player is sprinting to prevent scopes.
        if (ZombiEraCore.ZEPlayerManagers.getGunsManager().isSprintAnimationEnabled(player)) return;
        if (itemStackGun.getItemMeta().getCustomModelData() == gunItemBase.nbtZoomId)
        {
            ItemMeta itemMeta = itemStackGun.getItemMeta();
            itemMeta.setCustomModelData(gunItemBase.id);
            itemStackGun.setItemMeta(itemMeta);
            // The stack is written back to the hand before the manager call, so the model change
            // shows.
            player.getInventory().setItemInMainHand(itemStackGun);

            ZombiEraCore.ZEPlayerManagers.getGunsManager().unZoomPlayer(player);
        }
        else
        {

            ItemMeta itemMeta = itemStackGun.getItemMeta();
            itemMeta.setCustomModelData(gunItemBase.nbtZoomId);
            itemStackGun.setItemMeta(itemMeta);
            player.getInventory().setItemInMainHand(itemStackGun);

            ZombiEraCore.ZEPlayerManagers.getGunsManager().zoomPlayer(player, gunItemBase);
        }
    }


    default void onProjectileHit(Location location)
    {
        //Do nothing when not overrided yet!
    }
    default void onProjectileHit(Entity entity, BulletResult bullet)
    {
        //Do nothing when not overrided yet!
    }
}
