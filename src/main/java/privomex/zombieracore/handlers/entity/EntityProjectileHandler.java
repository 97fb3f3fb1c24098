/*
 * Links thrown custom eggs and fired bullets to their effects by entity id. An egg throw moves the
 * item recorded in PlayerHandler.playerEggThrows into EntitiesHandler.uniqueEggIds, keyed by the
 * egg's id. When the egg lands, the item manager handles that item at the egg's location one tick
 * later. Tracked snowball bullets that hit a block rather than an entity play a ricochet, notify
 * their gun and are forgotten.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.EntitiesHandler;
import privomex.zombieracore.handlers.PlayerHandler;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;

public class EntityProjectileHandler {

    public void handleEggThrow(PlayerEggThrowEvent event) {
        Player p = event.getPlayer();

        // Only players with a pending throw entry are mapped; removing the entry means each
        // recorded egg is used once.
        if (PlayerHandler.playerEggThrows.containsKey(p)) {
            ItemStack egg = PlayerHandler.playerEggThrows.get(p);

            ItemMeta meta = egg.getItemMeta();
            // The custom model data stored here is the id later handed to handleItem.
            Integer nbtId = meta.getCustomModelData();

            Integer uniqueEntityId = event.getEgg().getEntityId();
            EntitiesHandler.uniqueEggIds.put(uniqueEntityId, nbtId);
            PlayerHandler.playerEggThrows.remove(p);
        }
    }

    public void handleProjectileHit(ProjectileHitEvent event) {
        Entity e = event.getEntity();

        if (e instanceof Egg) {
            // The lookup runs one tick after impact, using the egg's location at that time, and
            // removes the id so the item is handled once.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (EntitiesHandler.uniqueEggIds.containsKey(e.getEntityId())) {
                        ZombiEraCore.getItemManager().handleItem(e.getLocation(),
                                EntitiesHandler.uniqueEggIds.get(e.getEntityId()));
                        EntitiesHandler.uniqueEggIds.remove(e.getEntityId());
                    }
                }
            }.runTaskLater(ZombiEraCore.instance, 1);
        }

        if (e instanceof Snowball) {
            Integer entityId = e.getEntityId();
            // Only tracked bullets that hit a block and no entity qualify; bullets that hit an
            // entity are consumed by the damage handler instead.
            if (ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.containsKey(entityId) &&
                    event.getHitBlock() != null && event.getHitEntity() == null) {

                // Play ricochet sound
                ZombiEraCore.getSoundManager().playRandomRicochet(event.getHitBlock().getLocation());

                // Notify the gun's shoot handler of the hit
                Bullet bullet = ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.get(entityId);
                bullet.gun.getShootHandler().onProjectileHit(event.getEntity().getLocation());

                // Forget the tracked bullet
                ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.remove(entityId);
            }
        }
    }
}
