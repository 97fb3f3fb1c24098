/*
 * Keeps per-player gun state for scoping, sprint poses and fired projectiles. zoomPlayer stores
 * the gun and the current off-hand item, and may add a speed effect and a scope item; unZoomPlayer
 * undoes these from that stored record. Sprint poses swap the held gun's custom model data between
 * its sprint id and base id, and are refused while the player is zoomed.
 * setAllZoomedGunsToUnzoomed resets zoom and sprint models in the main inventory, then unzooms.
 */
package privomex.zombieracore.managers.item.bases.gun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;

public class ZEGunManager {

    /**
     * A key here means the player is zoomed; the value holds the gun and the off-hand item to give
     * back.
     */
    private final Map<Player, ScopedGunInfo> zoomedPlayers = new HashMap<>();
    private final List<Player> sprintAnimation = new ArrayList<>();
    /**
     * Maps a projectile's entity id to the Bullet that fired it; the shoot handlers fill it when
     * they spawn a projectile.
     */
    public Map<Integer, Bullet> uniqueIds = new HashMap<>();
    public List<Player> fireLocked = new ArrayList<>();
    public List<Player> meleeLocked = new ArrayList<>();
    public void zoomPlayer(Player player, ArmedGunItemBase gun)
    {
        // Does nothing if the player is already zoomed, so a second call cannot overwrite the
        // saved off-hand item with the scope item.
        if (!zoomedPlayers.containsKey(player))
        {
            zoomedPlayers.put(player, new ScopedGunInfo(player, gun, player.getInventory().getItemInOffHand()));

            // Adds an infinite SPEED effect with amplifier minus zoomMultiplier, so 2 gives
            // amplifier -2; unZoomPlayer removes SPEED under the same zoomMultiplier > 0 test.
            if(gun.zoomMultiplier > 0) player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, (gun.zoomMultiplier) * -1));

            if (gun.scopeNbtId != 0) {
                player.getInventory().setItemInOffHand(gun.getScopeItem());
            }
        }
    }

    /**
     * Check if player is actually in sprint animation for a gun.
     */
    public boolean isSprintAnimationEnabled(Player player)
    {
        return sprintAnimation.contains(player);
    }

    public ScopedGunInfo getZoomedPlayer(Player player)
    {
        return zoomedPlayers.get(player);
    }
    public void sprintGunAnimation(boolean sprinting, Player player) {

        PlayerInventory playerInventory = player.getInventory();
        ItemStack handItem = playerInventory.getItemInMainHand();

        if (handItem == null) return;
        if (!handItem.hasItemMeta()) return;
        if (!handItem.getItemMeta().hasCustomModelData()) return;
        // Zoomed guns keep their zoom model; only unzoomed guns get the sprint swap.
        if (zoomedPlayers.containsKey(player)) return; //To prevent this version from messing up zoomed animations.


        int id = handItem.getItemMeta().getCustomModelData();
        // armedItems is keyed by custom model data, and the instanceof test also rejects a null
        // lookup.
        ItemBase itemBase = ZombiEraCore.getItemManager().armedItems.get(id);
        if (itemBase instanceof ArmedGunItemBase gunItemBase) {
            if (sprinting) {
                ItemMeta itemMeta = handItem.getItemMeta();
                itemMeta.setCustomModelData(gunItemBase.sprintNbtId);
                handItem.setItemMeta(itemMeta);
                player.getInventory().setItemInMainHand(handItem);
                //Add to list
                if (!sprintAnimation.contains(player))
                    sprintAnimation.add(player);
            } else {
                ItemMeta itemMeta = handItem.getItemMeta();
                itemMeta.setCustomModelData(gunItemBase.id);
                handItem.setItemMeta(itemMeta);
                player.getInventory().setItemInMainHand(handItem);
                sprintAnimation.remove(player);
            }
        }
    }
    public void unZoomPlayer(Player player)
    {

        // Reverses zoomPlayer from the stored record: it removes SPEED and restores the saved
        // off-hand item under the same conditions that applied them.
        ScopedGunInfo sInfo =  zoomedPlayers.get(player);
        if(sInfo != null)
        {
            if(sInfo.gun.zoomMultiplier > 0) player.removePotionEffect(PotionEffectType.SPEED);

            if (sInfo.gun.scopeNbtId != 0) {
                player.getInventory().setItemInOffHand(sInfo.lastOffHandItem);
            }
        }
        zoomedPlayers.remove(player);

    }

    public void setAllZoomedGunsToUnzoomed(Player player)
    {
        ScopedGunInfo sInfo = ZombiEraCore.ZEPlayerManagers.getGunsManager().getZoomedPlayer(player);
        if (sInfo != null || isSprintAnimationEnabled(player))
        {
            //Reset every zoomed or sprinting gun in the inventory back to its base model.
            PlayerInventory playerInv = player.getInventory();
            // Slots 0 to 35 are the hotbar and main storage; armor and off-hand slots are not
            // scanned.
            for (int i = 0; i <= 35; i++)
            {
                ItemStack item = playerInv.getItem(i);
                if (item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData())
                {
                    int id = item.getItemMeta().getCustomModelData();
                    // The lookup uses the item's current model id, so the gun must also be mapped
                    // under its zoom and sprint ids for the reset to reach it.
                    ItemBase itemBase = ZombiEraCore.getItemManager().armedItems.get(id);
                    if (itemBase != null)
                    {
                        ArmedGunItemBase armedGunItemBase = (ArmedGunItemBase)itemBase;
                        if (armedGunItemBase.nbtZoomId.equals(id) || armedGunItemBase.sprintNbtId.equals(id))
                        {

                            ItemMeta itemMeta = item.getItemMeta();
                            itemMeta.setCustomModelData(armedGunItemBase.id);
                            item.setItemMeta(itemMeta);
                            playerInv.setItem(i, item);
                            sprintAnimation.remove(player);

                        }
                    }
                }
            }
            ZombiEraCore.ZEPlayerManagers.getGunsManager().unZoomPlayer(player);

        }
    }


}
