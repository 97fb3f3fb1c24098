/*
 * Spawns one or more entities of a named kind for a permitted player by calling the entity
 * manager's summonEntity repeatedly, then reports the outcome.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class SummonCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if(sender instanceof Player player){
            if(player.hasPermission("zombiera.summon")){
                if(args.length == 0) {
                    ZombiEraCore.playerInfo(player, "You must specify what you want to summon! Usage: /zwsummon <zw_entity>");
                    return true;
                }

                int count = 1;
                // A count is read only when exactly two arguments are given, and it is clamped to
                // 1..100. So "150" becomes 100 with a notice, "0" or "-5" becomes 1, and
                // non-numeric text falls back to 1.
                if(args.length == 2) {
                    try {
                        count = Integer.parseInt(args[1]);
                        if(count > 100) {
                            ZombiEraCore.playerInfo(player, "Maximum number of summons is 100! Limiting to 100.");
                            count = 100;
                        } else if(count < 1) {
                            count = 1;
                        }
                    } catch (Exception e) {
                        count = 1;
                    }
                }
                // Each pass overwrites this flag, so it holds only the result of the final summon
                // call.
                boolean success = false;

                for(int i = 0; i < count; i++) {
                    success = ZombiEraCore.getEntityManager().summonEntity(args[0], player);
                }
                if(success) {
                    ZombiEraCore.playerInfo(player, "Summoned! (" + count + ")");
                } else {
                    ZombiEraCore.playerInfo(player, String.format("There is no such entity as %s%s%s!", ChatColor.GREEN, args[0], ChatColor.WHITE));
                }

            } else {
                // Without the permission, returning false lets Bukkit show the usage message.
                return false;
            }

        } else {
            sender.sendMessage("Only players can run this command!");
        }
        return true;
    }
}
