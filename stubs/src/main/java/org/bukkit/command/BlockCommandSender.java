// Stand-in for the Minecraft server (Paper API 1.20.x): a command block as a command sender. Not Paper's code.
package org.bukkit.command;

import org.bukkit.block.Block;

public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}
