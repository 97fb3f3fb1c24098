/*
 * Groups a player, a gun and a stored off-hand item stack as public fields, all set by the
 * constructor.
 */
package privomex.zombieracore.managers.item.bases.gun;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ScopedGunInfo {
	public Player player;
	public ArmedGunItemBase gun;
	public ItemStack lastOffHandItem;
	public ScopedGunInfo(Player player, ArmedGunItemBase gun, ItemStack lastOffHandItem) {
		this.player = player;
		this.gun = gun;
		this.lastOffHandItem = lastOffHandItem;
	}
}
