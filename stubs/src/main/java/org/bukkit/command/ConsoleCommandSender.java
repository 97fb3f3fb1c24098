// Stand-in for the Minecraft server (Paper API 1.20.x): the server console as a command sender. Not Paper's code.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
