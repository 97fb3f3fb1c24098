/*
 * Immutable holder for one block entry: an int id, a type string, integer x, y and z, a world name
 * and a free-form data string, all set once in the constructor and read through getters. Nothing
 * is validated, so null strings pass through as given.
 */
package privomex.zombieracore.remote.database.views;

public class BlockView {

    private final int id;
    private final String type;
    private final int x;
    private final int y;
    private final int z;
    private final String world;
    private final String data;

    public BlockView(int id, String type, int x, int y, int z, String world, String data) {
        this.id = id;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getWorld() {
        return world;
    }

    public String getData() {
        return data;
    }
}
