// Stand-in for the Minecraft server (Paper API 1.20.x): chunk data a generator writes into. Not Paper's code.
package standin;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator;

public class StandInChunkData implements ChunkGenerator.ChunkData {
    private final StandInChunk chunk;
    private final int minHeight;
    private final int maxHeight;

    public StandInChunkData(StandInChunk chunk, int minHeight, int maxHeight) {
        this.chunk = chunk;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public void setBlock(int x, int y, int z, Material material) {
        // Bukkit ignores coordinates outside the chunk; this stub passes all on.
        chunk.setType(x, y, z, material);
    }

    /** Fills min (inclusive) to max (exclusive), clipped to the chunk. */
    @Override
    public void setRegion(int xMin, int yMin, int zMin, int xMax, int yMax, int zMax, Material material) {
        for (int y = Math.max(yMin, minHeight); y < Math.min(yMax, maxHeight); y++) {
            for (int x = Math.max(xMin, 0); x < Math.min(xMax, 16); x++) {
                for (int z = Math.max(zMin, 0); z < Math.min(zMax, 16); z++) {
                    chunk.setType(x, y, z, material);
                }
            }
        }
    }
}
