// Stand-in for the Minecraft server (Paper API 1.20.x): runs a command. Not Paper's code.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
