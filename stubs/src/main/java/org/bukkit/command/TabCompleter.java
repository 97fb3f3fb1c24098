// Stand-in for the Minecraft server (Paper API 1.20.x): offers completions for a command's arguments. Not Paper's code.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
