/*
 * Handles the balance command for players only: with no arguments it shows the sender's own
 * balance, and admins can set or check another online player's balance. Each branch gets the
 * PlayerHealth record, which holds the balance, from the shared health manager and replies through
 * ZombiEraCore.playerInfo. Branches are tried in order by argument count, keyword and permission.
 * Any mismatch, including a missing permission, falls through to the usage listing.
 */
package privomex.zombieracore.commands.cmds.balance;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.player.states.PlayerHealth;

public class BalanceCommand implements CommandExecutor {
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            // Needs exactly zero arguments and the balance permission; %.2f rounds only for
            // display, so a stored 3.14159 shows as $3.14.
            if(args.length == 0 && player.hasPermission("zombiera.balance")){ //Run as normal
                PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
                ZombiEraCore.playerInfo(player, String.format("%sYour balance is: %s$%.2f", ChatColor.WHITE, ChatColor.GREEN, ph.getBalance()));
                return true;
            }else if(args.length == 3 && args[0].equalsIgnoreCase("set") && player.hasPermission("zombiera.admin")){
                double balance;
                try{
                    // Any value Double.parseDouble accepts is stored as given, with no range check
                    // here.
                    balance = Double.parseDouble(args[2]);
                }catch(NumberFormatException exception){
                    ZombiEraCore.playerInfo(player, ChatColor.RED+"This is not a valid number!");
                    return true;
                }
                // The amount is parsed before this lookup, so a bad number is reported even when
                // the name is also wrong.
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if(targetPlayer == null){
                    ZombiEraCore.playerInfo(player, String.format("Player %s%s%s is not online!", ChatColor.GREEN, args[1], ChatColor.WHITE));
                    return true;
                }
                PlayerHealth targetPlayerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(targetPlayer);
                targetPlayerHealth.setBalance(balance);
                ZombiEraCore.playerInfo(player, String.format("%s%s's %sbalance has been set to %s$%.2f", ChatColor.WHITE, targetPlayer.getName(), ChatColor.GRAY, ChatColor.GREEN, balance));
                return true;
            }else if(args.length == 2 && args[0].equalsIgnoreCase("check") && player.hasPermission("zombiera.admin")){
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if(targetPlayer == null){
                    ZombiEraCore.playerInfo(player, String.format("Player %s%s%s is not online!", ChatColor.GREEN, args[1], ChatColor.WHITE));
                    return true;
                }
                PlayerHealth targetPlayerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(targetPlayer);
                double balance = targetPlayerHealth.getBalance();
                ZombiEraCore.playerInfo(player, String.format("%s%s's balance is: %s$%.2f", ChatColor.WHITE, targetPlayer.getName(), ChatColor.GREEN, balance));
                return true;
            }else{
                // Reached when no branch matched, including a player without the needed
                // permission; only holders of zombiera.admin see the admin lines.
                player.sendMessage(ChatColor.RED + "Usage:");
                player.sendMessage(ChatColor.GRAY + "  /balance" + ChatColor.WHITE + " - View your balance");
                if (player.hasPermission("zombiera.admin")) {
                    player.sendMessage(ChatColor.GRAY + "  /balance check <player>" + ChatColor.WHITE + " - Check a player's balance");
                    player.sendMessage(ChatColor.GRAY + "  /balance set <player> <amount>" + ChatColor.WHITE + " - Set a player's balance");
                }
                return true;
            }
        }else{
            // Console and command blocks land here; every path returns true, so Bukkit never
            // prints its own usage text.
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
            return true;
        }
    }
}
