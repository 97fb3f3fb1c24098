/*
 * Suggests arguments for a balance command, offered only to players holding the zombiera.admin
 * permission: a set or check subcommand first, then an online player's name, then sample amounts
 * for set. The first two arguments are matched by lower-case prefix, and consoles and non-admins
 * always get an empty list.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BalanceTabComplete implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, String[] strings) {
        List<String> tabCompleteArguments = new ArrayList<>();

        if (commandSender instanceof Player player) {

            if (strings.length == 1) {

                // Lowered with Locale.ROOT so the prefix test does not depend on the server's
                // default locale; an empty first argument matches both subcommands, while "c"
                // yields only "check".
                String prefix = strings[0].toLowerCase(Locale.ROOT);

                if (player.hasPermission("zombiera.admin")) {
                    if ("set".startsWith(prefix)) {
                        tabCompleteArguments.add("set");
                    }
                    if ("check".startsWith(prefix)) {
                        tabCompleteArguments.add("check");
                    }
                }

            } else if (strings.length == 2 && (strings[0].equalsIgnoreCase("set") || strings[0].equalsIgnoreCase("check"))) {
                if (player.hasPermission("zombiera.admin")) {

                    // Both sides are lowered, so typing "st" matches an online player named
                    // "Steve", and the name is suggested in its real casing.
                    String prefix = strings[1].toLowerCase(Locale.ROOT);

                    Bukkit.getOnlinePlayers().forEach(p -> {
                        String playerName = p.getName();
                        if (playerName.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                            tabCompleteArguments.add(playerName);
                        }
                    });
                }
            }  else if (strings.length == 3 && strings[0].equalsIgnoreCase("set") && player.hasPermission("zombiera.admin")) {
                // Fixed sample amounts, added without looking at what has been typed.
                tabCompleteArguments.addAll(List.of("0.0","100","500"));
            }

            return tabCompleteArguments;
        }

        return tabCompleteArguments;
    }
}
