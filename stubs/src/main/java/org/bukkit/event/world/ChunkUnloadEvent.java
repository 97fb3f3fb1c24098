// Stand-in for the Minecraft server (Paper API 1.20.x): a chunk being unloaded. Not Paper's code.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkUnloadEvent extends ChunkEvent {
    public ChunkUnloadEvent(Chunk chunk) {
        super(chunk);
    }
}
