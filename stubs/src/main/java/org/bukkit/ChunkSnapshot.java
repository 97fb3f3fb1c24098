// Stand-in for the Minecraft server (Paper API 1.20.x): a snapshot of a chunk. Not Paper's code.
package org.bukkit;

public interface ChunkSnapshot {
    int getX();

    int getZ();
}
