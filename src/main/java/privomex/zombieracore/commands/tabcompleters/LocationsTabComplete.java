/*
 * Suggests arguments for a locations command, to players only: add or teleport first. After add
 * come a "name" placeholder, then DEFAULT or WHITELIST, then a radius hint; after teleport come
 * the keys of DBLocationsHandler.locationViews. Consoles always get an empty list.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import privomex.zombieracore.remote.database.handlers.DBLocationsHandler;

public class LocationsTabComplete implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {
        List<String> tabCompleteArguments = new ArrayList<>();

        if (sender instanceof Player) {
            if (args.length == 1) {
                tabCompleteArguments.add("add");
                tabCompleteArguments.add("teleport");
            } else if (args.length == 2 && args[0].equals("add")) {
                tabCompleteArguments.add("name");
            } else if (args.length == 2 && args[0].equals("teleport")) {
                // Returns a list built straight from the current map keys instead of the local
                // list; Stream.toList gives an unmodifiable list.
                return DBLocationsHandler.locationViews.keySet().stream().toList();
            } else if (args.length == 3 && args[0].equals("add")) {
                tabCompleteArguments.add("DEFAULT");
                tabCompleteArguments.add("WHITELIST");
            } else if (args.length == 4 && args[0].equals("add")) {
                // A hint showing that a double is expected, not a value to be used as is.
                tabCompleteArguments.add("<radius:double>");
            }
        }
        return tabCompleteArguments;
    }
}
