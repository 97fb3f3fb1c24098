/*
 * Lets an admin player change the weather with "set <weather>". The name is matched to a
 * WeatherTypes constant, handed to the weather manager, and the new type is reported back.
 */
package privomex.zombieracore.commands.cmds;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.immersion.weather.WeatherTypes;

public class WeatherCommand implements CommandExecutor {
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            if (!player.hasPermission("zombiera.admin")) {
                ZombiEraCore.playerInfo(player, "You do not have permission to use this command!");
                // Sends its own denial and also returns false, so Bukkit shows the command's usage
                // message as well.
                return false;
            }
            if(args.length == 0) {
                ZombiEraCore.playerInfo(player, "Usage: /weather <set> <weather>");
                return true;
            }
            if(args.length == 2 && args[0].equals("set")) {
                WeatherTypes type;
                try {
                    // Upper-casing makes the match case-insensitive, so a lower-case name finds
                    // its upper-case constant. Unknown names throw and end with the usage notice.
                    type = WeatherTypes.valueOf(args[1].toUpperCase());
                } catch (IllegalArgumentException e) {
                    ZombiEraCore.playerInfo(player, "Usage: /weather <set> <weather>");
                    return true;
                }

                ZombiEraCore.getWeatherManager().changeWeather(type);

                ZombiEraCore.playerInfo(player, "Weather set to " + type);
            } else {
               // Reached with one argument, with more than two, or when the first word is not set.
               ZombiEraCore.playerInfo(player, "No such usage!");
            }
        } else {
            sender.sendMessage("Only players can run this command!");
        }

        return true;
    }
}
