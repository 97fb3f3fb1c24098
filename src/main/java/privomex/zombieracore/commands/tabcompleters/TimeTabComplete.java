/*
 * Shows the time command's fixed shape, set then an hour then a minute, as literal hints rather
 * than values filtered by what was typed.
 */
package privomex.zombieracore.commands.tabcompleters;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.jetbrains.annotations.NotNull;

public class TimeTabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command cmd, @NotNull String label, String[] args) {
        List<String> results = new ArrayList<>();

        if (args.length == 1) {
            results.add("set");
        } else if (args.length == 2 && args[0].equals("set")) {
            results.add("<hour:int>");
        } else if (args.length == 3 && args[0].equals("set")) {
            results.add("<minute:int>");
        }

        return results;
    }
}
