/*
 * Supplies tab completions for a command: the first argument offers add and remove, and a second
 * argument after add offers the toString of each DoorTypes value except PLAYER, in declaration
 * order; every other case gets an empty list.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

import privomex.zombieracore.managers.door.DoorTypes;

public class KeycardTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results = new ArrayList<>();

        if (args.length == 1) {
            results.add("add");
            results.add("remove");
        } else if (args.length == 2 && args[0].equals("add")) {
            for (DoorTypes type : DoorTypes.values()) {
                if (type != DoorTypes.PLAYER) {
                    results.add(type.toString());
                }
            }
        }

        return results;
    }
}
