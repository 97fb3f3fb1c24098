/*
 * Suggests the names of all online players for the first argument, unfiltered by what has been
 * typed; every later argument gets an empty list, so nothing is suggested there.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HealTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, String[] strings) {

        List<String> tabCompleteArguments = new ArrayList<>();

        if (strings.length == 1) {
            // The sender is not checked, so the console also gets the list, and a player sees
            // their own name in it.
            for (Player p : Bukkit.getOnlinePlayers()) {
                tabCompleteArguments.add(p.getName());
            }

            return tabCompleteArguments;
        }

        return tabCompleteArguments;
    }
}
