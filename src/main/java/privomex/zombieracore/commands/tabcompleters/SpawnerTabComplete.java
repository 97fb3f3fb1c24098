/*
 * Suggests completions for the spawner command in three stages. First comes a subcommand (add,
 * remove or tp). Then comes a spawner id taken from the keys of
 * DBLocalSpawnerHandler.getAllSpawnersMap. Last, for add only, comes a spawner type from the local
 * spawner manager. Each stage matches what was typed by prefix, ignoring case, and keeps the
 * stored case. The id and type stages fall back to a placeholder when their source is null or
 * empty.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.handlers.DBLocalSpawnerHandler;

public class SpawnerTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> tabList = new ArrayList<>();
        if (args.length == 1) {
            String input = args[0].toLowerCase(Locale.ROOT);
            for (String currentString : List.of("add","remove","tp")) {
                if (currentString.startsWith(input)) {
                    tabList.add(currentString);
                }
            }
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("tp"))) {
            String input = args[1].toLowerCase(Locale.ROOT);

            Set<String> stringSet = DBLocalSpawnerHandler.getAllSpawnersMap().keySet();

            // The placeholder appears only when there are no ids at all; if ids exist but none
            // match the typed prefix, the list stays empty.
            if (stringSet != null && !stringSet.isEmpty()) {
                for (String currentString : stringSet) {
                    if (currentString.toLowerCase(Locale.ROOT).startsWith(input)) {
                        tabList.add(currentString);
                    }
                }
            } else {
                tabList.add("<id>");
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("add")) {
            String input = args[2].toLowerCase(Locale.ROOT);

            List<String> stringSet = ZombiEraCore.getLocalSpawnerManager().getAllSpawnerTypes();

            if (stringSet != null && !stringSet.isEmpty()) {
                for (String currentString : stringSet) {
                    if (currentString.toLowerCase(Locale.ROOT).startsWith(input)) {
                        tabList.add(currentString);
                    }
                }
            } else {
                tabList.add("<spawner_type>");
            }
        }
        return tabList;
    }
}
