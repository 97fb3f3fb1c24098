// Stand-in for the Minecraft server (Paper API 1.20.x): whoever runs a command (a player, the console ...). Not Paper's code.
package org.bukkit.command;

import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    String getName();

    void sendMessage(String message);
}
