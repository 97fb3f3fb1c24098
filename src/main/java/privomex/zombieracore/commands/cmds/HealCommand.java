/*
 * A player-only command that restores a player to full state. It sets health to 20, food to 20 and
 * saturation to 20, then asks the health manager to reset the player's plugin stats. With no
 * arguments it heals the sender, and with one argument it heals the named online player.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class HealCommand implements CommandExecutor {

  @Override
  public boolean onCommand(@NotNull final CommandSender sender, @NotNull final Command cmd, @NotNull final String label, final String[] args) {
    if (sender instanceof Player) {
      final Player player = (Player) sender;
      
      if (!player.hasPermission("zombiera.heal")) {
         // Returning false makes Bukkit show the command's usage text.
         return false;
      }

      // /heal
      if (args.length == 0) {
        // Bukkit refuses a health value above the player's maximum health, so this fixed 20.0
        // assumes the default maximum.
        player.setHealth(20.0);
        player.setFoodLevel(20);
        player.setSaturation(20.0F);
        ZombiEraCore.ZEPlayerManagers.getHealthManager().resetPlayerStats(player);
        ZombiEraCore.playerInfo(player, "You have been healed!");
        return true;
      } else if (args.length == 1) { // /heal player
        final Player targetPlayer = Bukkit.getServer().getPlayer(args[0]);
        if (targetPlayer == null) {
          ZombiEraCore.playerInfo(player, String.format("Player %s not found!", args[0]));
          return true;
        }
        targetPlayer.setHealth(20.0);
        targetPlayer.setFoodLevel(20);
        targetPlayer.setSaturation(20.0F);
        ZombiEraCore.ZEPlayerManagers.getHealthManager().resetPlayerStats(targetPlayer);
        ZombiEraCore.playerInfo(player, String.format("Player %s has been healed!", targetPlayer.getName()));
        return true;
      } else {
        // Two or more arguments are accepted without doing anything or replying.
        return true;
      }
    } else {
      // Console cannot heal players by name here, because the player check comes before argument
      // handling.
      sender.sendMessage("Only players can run this command!");
    }
    return true;
  }
}
