/*
 * Toggles whether the sending player's equipment is hidden. It adds the player to, or removes them
 * from, the shared ZEEquipmentsManager.hideEquipment set. In either direction, if the player has
 * an entry in playerEquipmentInventories, it calls hideToggle on that inventory once after the set
 * has changed. A player with no inventory entry only has the set membership flipped.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;

/** ZW Equipment System */
public class EquipmentCommand implements CommandExecutor {

  @Override
  public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
    if (sender instanceof Player) {
      final Player player = (Player) sender;

      if (ZEEquipmentsManager.hideEquipment.contains(player)) {
        ZEEquipmentsManager.hideEquipment.remove(player);
        ZombiEraCore.playerInfo(player, "Equipment showing locally.");
        final ZEEquipmentsManager.EquipmentInventory inv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (inv != null) {
          inv.hideToggle();
        }
      } else {
        ZEEquipmentsManager.hideEquipment.add(player);
        ZombiEraCore.playerInfo(player, "Equipment hidden locally.");
        final ZEEquipmentsManager.EquipmentInventory inv = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        if (inv != null) {
          inv.hideToggle();
        }
      }
    } else {
      // Non-player senders get no toggle, because the set is keyed by Player.
      sender.sendMessage("Only players can run this command!");
    }
    return true;
  }
}
