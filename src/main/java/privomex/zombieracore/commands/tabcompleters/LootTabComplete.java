/*
 * Suggests loot subcommands (create, remove, check, regenerate) for the first argument. For create
 * only, the second argument lists the keys of the rarity drop manager's groupRarities map, and
 * other subcommands get an empty list there. From the third argument on it returns null, handing
 * completion to Bukkit's default.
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
import privomex.zombieracore.managers.item.ZERarityDropManager;

public class LootTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {

        List<String> tabCompleteArguments;

        if (args.length == 1) {
            tabCompleteArguments = new ArrayList<>();
            tabCompleteArguments.add("create");
            tabCompleteArguments.add("remove");
            tabCompleteArguments.add("check");
            tabCompleteArguments.add("regenerate");
            return tabCompleteArguments;
        }

        if (args.length == 2) {
            tabCompleteArguments = new ArrayList<>();
            if (args[0].equals("create")) {
                ZERarityDropManager zeRarityDropManager = ZombiEraCore.getRarityDropManager();
                // Only the keys are used, and they come in the map's own iteration order.
                zeRarityDropManager.groupRarities.forEach((key, value) -> tabCompleteArguments.add(key));
            }

            return tabCompleteArguments;
        }


        return null;
    }
}
