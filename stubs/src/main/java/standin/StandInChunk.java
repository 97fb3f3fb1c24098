// Stand-in for the Minecraft server (Paper API 1.20.x): a chunk holding its blocks in memory. Not Paper's code.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.ChunkSnapshot;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;

public class StandInChunk implements Chunk {
    private final StandInWorld world;
    private final int x;
    private final int z;
    /** 16-block-high sections from the world's min height; null = all air. Index (y & 15) << 8 | lz << 4 | lx. */
    private final Material[][] sections;
    /** Block data set through setBlockData, by the same index over the whole height. */
    private final Map<Integer, BlockData> data = new HashMap<>();
    boolean loaded;
    boolean populated;
    Biome biome;

    StandInChunk(StandInWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        this.sections = new Material[(world.getMaxHeight() - world.getMinHeight()) >> 4][];
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getZ() {
        return z;
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean load(boolean generate) {
        world.loadChunk(x, z);
        return true;
    }

    /** A plug-in's unload request: a chunk within a player's view distance (10 chunks) stays loaded, as on Paper. */
    @Override
    public boolean unload() {
        for (org.bukkit.entity.Player p : world.getPlayers()) {
            if (Math.abs((p.getLocation().getBlockX() >> 4) - x) <= 10 && Math.abs((p.getLocation().getBlockZ() >> 4) - z) <= 10) return false;
        }
        world.unloadChunk(x, z);
        return true;
    }

    /** Entities whose location lies in this chunk (whether loaded or not). */
    @Override
    public Entity[] getEntities() {
        return world.entitiesIn(this).toArray(new Entity[0]);
    }

    @Override
    public ChunkSnapshot getChunkSnapshot() {
        return new Snapshot(x, z);
    }

    /** The biome the generator's biome provider gave this chunk, or null. */
    public Biome getBiome() {
        return biome;
    }

    private int index(int lx, int y, int lz) {
        return (y - world.getMinHeight()) << 8 | lz << 4 | lx;
    }

    private boolean inside(int lx, int y, int lz) {
        return lx >= 0 && lx < 16 && lz >= 0 && lz < 16 && y >= world.getMinHeight() && y < world.getMaxHeight();
    }

    /** The material at local x/z (0..15) and world y; AIR outside. */
    public Material getType(int lx, int y, int lz) {
        if (!inside(lx, y, lz)) return Material.AIR;
        Material[] s = sections[(y - world.getMinHeight()) >> 4];
        Material m = s == null ? null : s[index(lx, y, lz) & 4095];
        return m == null ? Material.AIR : m;
    }

    /** Sets the material at local x/z and world y, dropping any stored block data. */
    public void setType(int lx, int y, int lz, Material material) {
        if (!inside(lx, y, lz)) return;
        int sy = (y - world.getMinHeight()) >> 4;
        if (sections[sy] == null) {
            if (material == Material.AIR) return;
            sections[sy] = new Material[4096];
        }
        sections[sy][index(lx, y, lz) & 4095] = material == Material.AIR ? null : material;
        data.remove(index(lx, y, lz));
    }

    /** A copy of the block data there (stored data, or the material's fresh data). */
    public BlockData getBlockData(int lx, int y, int lz) {
        BlockData d = inside(lx, y, lz) ? data.get(index(lx, y, lz)) : null;
        return d != null ? d.clone() : StandInBlockData.create(getType(lx, y, lz));
    }

    /** Stores a copy of the data and its material. */
    public void setBlockData(int lx, int y, int lz, BlockData blockData) {
        if (!inside(lx, y, lz)) return;
        setType(lx, y, lz, blockData.getMaterial());
        data.put(index(lx, y, lz), blockData.clone());
    }

    /** Highest non-air y in the column, or the min height minus one when it is all air. */
    public int getHighestY(int lx, int lz) {
        for (int sy = sections.length - 1; sy >= 0; sy--) {
            if (sections[sy] == null) continue;
            for (int ly = 15; ly >= 0; ly--) {
                if (sections[sy][ly << 8 | lz << 4 | lx] != null) return world.getMinHeight() + (sy << 4) + ly;
            }
        }
        return world.getMinHeight() - 1;
    }

    @Override
    public String toString() {
        return "StandInChunk{" + world.getName() + "," + x + "," + z + (loaded ? ",loaded" : "") + "}";
    }

    private record Snapshot(int x, int z) implements ChunkSnapshot {
        @Override
        public int getX() {
            return x;
        }

        @Override
        public int getZ() {
            return z;
        }
    }
}
