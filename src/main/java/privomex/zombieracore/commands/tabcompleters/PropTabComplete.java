/*
 * Suggests completions for the prop command: the first argument is matched by prefix against
 * remove, spawn and teleport, and after spawn the second argument is matched against the keys of
 * the prop manager's propItemsDirNames map. Each call builds a fresh list, and any other argument
 * shape returns an empty list, not null.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class PropTabComplete implements TabCompleter {

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> tabList = new ArrayList<>();
        if (args.length == 1) {
            // Lowercasing with the root locale makes the prefix match case-insensitive, so typing
            // SP still yields spawn.
            String input = args[0].toLowerCase(Locale.ROOT);
            for (String currentString : List.of("remove", "spawn", "teleport")) {
                if (currentString.startsWith(input)) {
                    tabList.add(currentString);
                }
            }
        }
        else if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
            String input = args[1].toLowerCase(Locale.ROOT);
            ZombiEraCore.getPropManager().propItemsDirNames.forEach((s, propItem) -> {
                // Only the key is lowercased for the test; the key itself is added in its stored
                // case.
                if (s.toLowerCase(Locale.ROOT).startsWith(input)) {
                    tabList.add(s);
                }
            });
        }
        else if (args.length == 2 && args[0].equalsIgnoreCase("teleport")) {
            tabList.add("<id>"); // Should probably add all prop's ids in the world here.
        }
        return tabList;
    }
}
