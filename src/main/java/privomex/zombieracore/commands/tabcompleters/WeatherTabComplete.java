/*
 * Suggests the weather command's arguments, set and then one of four weather names, and does so
 * only for players.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class WeatherTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results = new ArrayList<>();

        // Non-player senders such as the console get an empty list, so they see no suggestions.
        if (!(sender instanceof Player)) {
            return results;
        }

        if (args.length == 1) {
            results.add("set");
        } else if (args.length == 2) {
            results.add("SUNNY");
            results.add("STORM");
            results.add("RAIN");
            results.add("RADIATION_RAIN");
        }

        return results;
    }
}
