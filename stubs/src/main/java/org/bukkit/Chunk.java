// Stand-in for the Minecraft server (Paper API 1.20.x): a chunk of a world. Not Paper's code.
package org.bukkit;

import org.bukkit.entity.Entity;

public interface Chunk {
    int getX();

    int getZ();

    World getWorld();

    boolean isLoaded();

    boolean load(boolean generate);

    boolean unload();

    Entity[] getEntities();

    ChunkSnapshot getChunkSnapshot();
}
