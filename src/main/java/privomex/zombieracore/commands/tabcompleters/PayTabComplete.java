/*
 * Suggests a sample amount for the first argument and an online player's name for the second, both
 * filtered by the lower-cased text typed so far. The sender is left out of the name list, and
 * consoles get an empty list.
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

public class PayTabComplete implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, String[] strings) {

        List<String> tabCompleteArguments = new ArrayList<>();

        if (commandSender instanceof Player currentPlayer) {

            if (strings.length == 1) {
                String prefix = strings[0].toLowerCase(Locale.ROOT);
                List<String> amounts = List.of("1", "10", "100", "250", "1000");
                for (String amount : amounts) {
                    // A plain prefix match on the fixed amounts: typing "1" keeps "1", "10", "100"
                    // and "1000", while "25" keeps only "250".
                    if (amount.startsWith(prefix)) {
                        tabCompleteArguments.add(amount);
                    }
                }
            } else if (strings.length == 2) {
                String prefix = strings[1].toLowerCase(Locale.ROOT);
                Bukkit.getOnlinePlayers().forEach(p -> {
                    // Skips the sender so they are never offered as their own payee.
                    if (p.equals(currentPlayer)) return;
                    String playerName = p.getName();
                    if (playerName.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                        tabCompleteArguments.add(playerName);
                    }
                });
            }

            return tabCompleteArguments;
        }

        return tabCompleteArguments;
    }

}
