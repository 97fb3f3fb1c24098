/*
 * Supplies tab completions for a command: the first argument lists every key of the zwEntities map
 * from ZombiEraCore.getEntityManager(), read afresh on each call, the second shows the literal
 * hint "<count:int>", and later arguments get an empty list.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.ZombiEraCore;

public class SummonTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results = new ArrayList<>();

        if (args.length == 1) {
            results.addAll(ZombiEraCore.getEntityManager().zwEntities.keySet());
        } else if (args.length == 2) {
            results.add("<count:int>");
        }

        return results;
    }
}
