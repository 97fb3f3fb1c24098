/*
 * Suggests completions for the structure command: the first argument lists reload, save and load,
 * and after an exact, case-sensitive load the second lists every key of
 * ZEStructureManager.fileStructures. Suggestions are not filtered by what has been typed.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.world.structuremanager.ZEStructureManager;

public class StructureTabComplete implements TabCompleter {

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results;
        if (args.length == 1) {
            results = new ArrayList<>();
            results.add("reload");
            results.add("save");
            results.add("load");
        } else if (args.length == 2 && args[0].equals("load")) {
            results = new ArrayList<>();
            ZEStructureManager.fileStructures.forEach((s, structure) -> {
                results.add(s);
            });
        } else {
            // Returning null instead of an empty list lets Bukkit fall back to its default
            // suggestions, such as online player names.
            results = null;
        }
        return results;
    }
}
