/*
 * Suggests the door subcommands remove, allow, deny and list, and for allow or deny the names of
 * every online player as the second argument. Nothing is filtered by what has been typed, and the
 * sender is neither checked nor left out.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlayerDoorTabComplete implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, String[] args) {
        List<String> tabCompleteArguments = new ArrayList<>();

        if (args.length == 1) {
            tabCompleteArguments.add("remove");
            tabCompleteArguments.add("allow");
            tabCompleteArguments.add("deny");
            tabCompleteArguments.add("list");
        } else if (args.length == 2 && (args[0].equals("allow") || args[0].equals("deny"))) {
            Collection<? extends Player> players = Bukkit.getOnlinePlayers();
            players.forEach(p -> tabCompleteArguments.add(p.getName()));
        }
        return tabCompleteArguments;

    }
}
