// Stand-in for the Minecraft server (Paper API 1.20.x): a view of one block position of a world. Not Paper's code.
package standin;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public class StandInBlock implements Block {
    private final StandInWorld world;
    private final int x;
    private final int y;
    private final int z;

    public StandInBlock(StandInWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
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
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Material getType() {
        return world.typeAt(x, y, z);
    }

    @Override
    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    @Override
    public void setType(Material type, boolean applyPhysics) {
        // applyPhysics is ignored here, whereas in Paper false skips the physics updates of
        // neighbouring blocks.
        setType(type);
    }

    @Override
    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    @Override
    public void setBlockData(BlockData data) {
        world.setBlockData(x, y, z, data);
    }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics) {
        setBlockData(data);
    }

    @Override
    public Block getRelative(int modX, int modY, int modZ) {
        return new StandInBlock(world, x + modX, y + modY, z + modZ);
    }

    @Override
    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    @Override
    public BlockState getState() {
        Material type = getType();
        // Only chests get a container state here; any other block, including furnaces and signs,
        // gets a plain state, whereas Paper returns the matching BlockState subtype.
        if (type == Material.CHEST || type.name().equals("TRAPPED_CHEST")) return new StandInChest(this);
        return new StandInBlockState(this);
    }

    @Override
    public boolean isEmpty() {
        return getType() == Material.AIR;
    }

    @Override
    public boolean isSolid() {
        return getType().isSolid();
    }

    /** 15 when no solid block is above up to the world's max height, else 0. */
    @Override
    public byte getLightFromSky() {
        for (int above = y + 1; above < world.getMaxHeight(); above++) {
            if (world.typeAt(x, above, z).isSolid()) return 0;
        }
        return 15;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInBlock b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "StandInBlock{" + world.getName() + "," + x + "," + y + "," + z + ","
                + getType().name().toLowerCase(Locale.ROOT) + "}";
    }
}
