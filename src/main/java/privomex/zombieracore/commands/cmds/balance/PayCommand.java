/*
 * Moves money from the sending player to another online player. The sender's PlayerHealth is
 * fetched and its balance is read once at the start. The amount, the target and the funds are then
 * checked in turn, and each failure replies and returns. Both balances are written only after
 * every check passes. Any argument count other than two prints the usage line.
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

public class PayCommand implements CommandExecutor {
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            // Checked first, so a player without permission gets an explicit denial rather than
            // the usage line.
            if(!player.hasPermission("zombiera.balance")){
                player.sendMessage(ChatColor.RED+"You don't have permission to use this command!");
                return true;
            }
            PlayerHealth ph = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
            double myBalance = ph.getBalance();
            if (args.length == 2) {
                double amount;
                try {
                    amount = Double.parseDouble(args[0]);
                } catch (NumberFormatException exception) {
                    ZombiEraCore.playerInfo(player, ChatColor.RED + "That\u2019s not a valid number!");
                    return true;
                }
                // NaN must be tested on its own because NaN < .001 is false; the threshold also
                // rejects zero and negatives, so -5 cannot pull money from the target.
                if(Double.isNaN(amount) || amount < .001){
                    ZombiEraCore.playerInfo(player, ChatColor.RED+"The minimum amount you can send is 0.001!");
                    return true;
                }
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if(targetPlayer == null){
                    ZombiEraCore.playerInfo(player, String.format("Player %s%s%s is not online!", ChatColor.GREEN, args[1], ChatColor.WHITE));
                    return true;
                }
                if(targetPlayer.equals(player)){
                    ZombiEraCore.playerInfo(player, ChatColor.RED+"You cannot send money to yourself!");
                    return true;
                }
                // Compares against the balance read at the start; with 10.0 held, 10.0 passes and
                // 10.001 fails.
                if(myBalance < amount){
                    ZombiEraCore.playerInfo(player, ChatColor.RED+"You don't have enough money!");
                    return true;
                }
                PlayerHealth targetHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(targetPlayer);
                // Credits the target first, then debits the sender from the balance read at the
                // start: balances of 10 and 4 with an amount of 2.5 become 7.5 and 6.5.
                targetHealth.setBalance(targetHealth.getBalance() + amount);
                ph.setBalance(myBalance - amount);
                // %.3f matches the 0.001 minimum, so the smallest allowed payment still prints as
                // $0.001.
                ZombiEraCore.playerInfo(player, String.format("%sYou sent %s$%.3f%s to %s%s%s.", ChatColor.WHITE, ChatColor.GREEN, amount, ChatColor.WHITE, ChatColor.GREEN, targetPlayer.getName(), ChatColor.WHITE));
                ZombiEraCore.playerInfo(targetPlayer, String.format("%s%s%s sent you %s$%.3f%s!", ChatColor.GREEN, player.getName(), ChatColor.WHITE, ChatColor.GREEN, amount, ChatColor.WHITE));
                return true;
            }else{
                player.sendMessage(ChatColor.RED+"Usage: "+ChatColor.GRAY+"/pay <amount> <player>");
                return true;
            }
        }else{
            sender.sendMessage(ChatColor.RED + "Only players can run this command!");
            return true;
        }
    }
}
