/*
 * Suggests "trigger" as the first argument and, after it, the text of every EventType constant in
 * declaration order, with no sender check or prefix filtering.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import privomex.zombieracore.managers.immersion.events.EventType;

public class EventTabComplete implements TabCompleter {
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String s, String[] args) {

        List<String> tabCompleteArguments = new ArrayList<>();

        if (args.length == 1) {
            tabCompleteArguments.add("trigger");
        } else if (args.length == 2 && args[0].equals("trigger")) {
            for (EventType eventType : EventType.values()) {
                tabCompleteArguments.add(eventType.toString());
            }
        }

        return tabCompleteArguments;
    }
}
