/*
 * Completes only the second argument of the give command, with every name in the item manager's
 * item base map. Any other position returns null, which leaves completion to Bukkit's default.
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

public class GiveItemTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {
        if (args.length == 2) {
            List<String> tabCompleteArguments = new ArrayList<>();
            // canned food is mapped under both <key> and <key>_closed already
            tabCompleteArguments.addAll(ZombiEraCore.getItemManager().getMappedItemBasesByName().keySet());
            return tabCompleteArguments;
        }

        return null;
    }
}
