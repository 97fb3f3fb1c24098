/*
 * Lets an admin player set the in-game clock through the real-time manager with "set <hour>
 * <minute>"; any other form, or non-numeric values, gets a usage notice.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class TimeCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("zombiera.admin")) {
                // Unlike the usage errors below, a missing permission returns false with no notice
                // of its own.
                return false;
            }
            if(args.length == 3 && args[0].equals("set")) {
                int hour;
                int minute;
                try {
                    hour = Integer.parseInt(args[1]);
                    minute = Integer.parseInt(args[2]);
                } catch (NumberFormatException e) {
                    ZombiEraCore.playerInfo(player, "Incorrect usage! e. g /ztime set <hour> <minute>");
                    return true;
                }

                // Hour and minute are passed on as parsed, with no range check here, so for
                // example 25 and 70 reach setArcadeTime unchanged.
                ZombiEraCore.getRealTimeManager().setArcadeTime(hour, minute);
            } else {
                ZombiEraCore.playerInfo(player, "Incorrect usage! e. g /ztime set <hour> <minute>");
            }
        } else {
            sender.sendMessage("Only players can run this command!");
        }

        return true;
    }
}
