/*
 * Suggests arguments for a blueprints command: learned or unlearned first, then a page number for
 * that list. Pages come from MiscUtils.splitAndSortList with a size of 54. For learned it is
 * applied to the player's known blueprints, and for unlearned to every item base name containing
 * "bp_" minus those already known. Non-player senders get an empty list.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.misc.utils.MiscUtils;

public class BlueprintsTabComplete implements TabCompleter {

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender commandSender, @NotNull Command command, @NotNull String s, String[] strings) {
        List<String> tabCompleteArguments = new ArrayList<>();
        if (commandSender instanceof Player currentPlayer) {

            if (strings.length == 1) {

                String prefix = strings[0].toLowerCase();

                if ("learned".startsWith(prefix)) {
                    tabCompleteArguments.add("learned");
                }
                if ("unlearned".startsWith(prefix)) {
                    tabCompleteArguments.add("unlearned");
                }
            } else if (strings.length == 2 && strings[0].equalsIgnoreCase("learned")) {
                // Each sublist counts as one page, so the numbers offered follow the size of the
                // split result.
                List<List<String>> splitList = MiscUtils.splitAndSortList(ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(currentPlayer).knownBlueprints, 54);

                // When there is nothing to split, "0" is offered as the only page instead of an
                // empty list.
                if (splitList.isEmpty()) {
                    tabCompleteArguments.add("0");
                    return tabCompleteArguments;
                }

                // Page numbers start at 1, so a split with three sublists gives "1", "2" and "3".
                for (int i = 1; i <= splitList.size(); i++) {
                    tabCompleteArguments.add(String.valueOf(i));
                }
            } else if (strings.length == 2 && strings[0].equalsIgnoreCase("unlearned")) {
                List<String> knownBlueprints = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(currentPlayer).knownBlueprints;
                List<String> allAvailableBlueprints = new ArrayList<>(ZombiEraCore.getItemManager().getMappedItemBasesByName().keySet());
                List<String> allBlueprints = new ArrayList<>();

                for (String blueprintName : allAvailableBlueprints) {
                    // A name containing "bp_" anywhere counts, not only a name that begins with
                    // it.
                    if (blueprintName.contains("bp_")) {
                        allBlueprints.add(blueprintName);
                    }
                }

                // Takes out every name the player already knows, leaving only unlearned blueprints
                // to page through.
                allBlueprints.removeAll(knownBlueprints);

                List<List<String>> splitList = MiscUtils.splitAndSortList(allBlueprints, 54);

                if (splitList.isEmpty()) {
                    tabCompleteArguments.add("0");
                    return tabCompleteArguments;
                }

                for (int i = 1; i <= splitList.size(); i++) {
                    tabCompleteArguments.add(String.valueOf(i));
                }
            }
            return tabCompleteArguments;
        }
        return tabCompleteArguments;
    }
}
