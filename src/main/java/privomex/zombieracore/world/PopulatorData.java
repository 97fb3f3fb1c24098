/*
 * Holds pending world changes recorded during generation so they can be applied to the live world
 * later. Block and tree records keep a position local to their chunk plus the chunk it belongs to.
 * Their apply method turns that into world coordinates and runs at most once per record.
 */
package privomex.zombieracore.world;

import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;

import privomex.zombieracore.misc.other.Vector3;

public class PopulatorData {
    public static class DefaultBlockData {

        public Material typ;
        public Vector3 loc;
        public ChunkSnapshot chunk = null;
        public boolean applied = false;
        /**
         * Used only when no snapshot is given; the second constructor fills these instead of
         * chunk.
         */
        public Integer chunkX = null;
        public Integer chunkZ = null;

        public DefaultBlockData(Material typ, Vector3 loc, ChunkSnapshot chunk){
            this.typ = typ;
            this.loc = loc;
            this.chunk = chunk;
        }

        public DefaultBlockData(Material typ, Vector3 loc, int chunkX, int chunkZ){
            this.typ = typ;
            this.loc = loc;
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        public void apply(World world){
            if(!applied){
                if(chunk != null){
                    // World position is the local position plus the chunk index times 16, so loc.X
                    // = 3 in chunk x = -2 lands at 3 - 32 = -29.
                    world.setType(new Location(world, loc.X + (chunk.getX() * 16), loc.Y, loc.Z + (chunk.getZ() * 16)),typ);
                } else {
                    world.setType(new Location(world, loc.X + (chunkX * 16), loc.Y, loc.Z + (chunkZ * 16)), typ);
                }
                // Set after the change, so a repeat apply call does nothing.
                applied = true;
            }
        }
    }

    public static class TreeData {

        public TreeType typ;
        public Vector3 loc;
        public ChunkSnapshot chunk;
        public boolean applied = false;

        public TreeData(TreeType typ, Vector3 loc, ChunkSnapshot chunk){
            this.typ = typ;
            this.loc = loc;
            this.chunk = chunk;
        }

        public void apply(World world){
            if(!applied){
                world.generateTree(new Location(world, loc.X + (chunk.getX() * 16), loc.Y, loc.Z + (chunk.getZ() * 16)),typ);
                applied = true;
            }
        }
    }

    public static class DelayedChunk {

        public ChunkSnapshot chunk;
        public Chunk realChunk;
        public Random random;
        public World world;

        public DelayedChunk(World world, Random random, Chunk realChunk){
            this.realChunk = realChunk;
            this.world = world;
            this.random = random;
            // The snapshot is taken once, here, so later reads see the chunk as it was at
            // construction.
            this.chunk = realChunk.getChunkSnapshot();
        }
    }
}
