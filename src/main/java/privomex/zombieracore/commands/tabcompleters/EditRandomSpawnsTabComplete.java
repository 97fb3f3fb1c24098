/*
 * Suggests arguments for editing random spawn points: add, remove or teleport first. For remove
 * and teleport the second argument lists existing spawn point names, and for add it shows a "name"
 * placeholder. Past the second argument it returns null, so Bukkit falls back to its default
 * completion.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import privomex.zombieracore.ZombiEraCore;

public class EditRandomSpawnsTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {

        List<String> tabCompleteArguments;

        if (args.length == 1) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.add("add");
            tabCompleteArguments.add("remove");
            tabCompleteArguments.add("teleport");
            return tabCompleteArguments;
        }

        if (args.length == 2) {
            tabCompleteArguments = new ArrayList<>();
            // The comparison is case-sensitive, so "Remove" gets an empty list rather than spawn
            // names.
            if (args[0].equals("remove") || args[0].equals("teleport")) {
                tabCompleteArguments.addAll(ZombiEraCore.getSpawnManager().getRandomSpawnPointsNames());
            } else if (args[0].equals("add")) {
                tabCompleteArguments.add("name");
            }
            return tabCompleteArguments;
        }


        return null;
    }
}
