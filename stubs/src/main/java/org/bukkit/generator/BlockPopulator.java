// Stand-in for the Minecraft server (Paper API 1.20.x): decorates a chunk after it is generated. Not Paper's code.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;

public abstract class BlockPopulator {
    public BlockPopulator() {
    }

    public void populate(World world, Random random, Chunk source) {
    }
}
