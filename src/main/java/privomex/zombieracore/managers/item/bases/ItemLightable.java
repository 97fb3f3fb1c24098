/*
 * Lighter use on a throwable: each successful light spends one unit of the lighter's capacity and
 * shows an action bar message. It also records the player's main-hand item in
 * PlayerHandler.playerEggThrows, keyed by the player.
 */
package privomex.zombieracore.managers.item.bases;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.PlayerHandler;
import privomex.zombieracore.misc.utils.ItemUtils;

public interface ItemLightable {

    default void useLighterWithThrowable(PlayerInteractEvent event, ItemStack itemLighter) {
        Player p = event.getPlayer();
        int capacityNow = ItemUtils.getCapacity(itemLighter);
        if (capacityNow > 0) {
            ItemUtils.setCapacity(itemLighter, capacityNow - 1);
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(p.getName(), "Lighted!", 5);

            Player player = event.getPlayer();
            ItemStack its = player.getInventory().getItemInMainHand();
            PlayerHandler.playerEggThrows.put(event.getPlayer(), its);
        } else {
            // With no capacity left the interaction is cancelled, so the held item is not used.
            event.setCancelled(true);
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(p.getName(), "No gas in lighter!", 5);
        }
    }

}
