// Stand-in for the Minecraft server (Paper API 1.20.x): a trapdoor's block data. Not Paper's code.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Openable;

public interface TrapDoor extends Bisected, Directional, Openable {
}
