/*
 * Immutable holder for a named spawner position: double x, y and z, a world name and a spawner
 * type string, set once in the constructor and exposed through getters. Unlike the other views it
 * has no numeric id, and nothing is validated.
 */
package privomex.zombieracore.remote.database.views;

public class LocalSpawnerView {

    private final String name;
    private final double x;
    private final double y;
    private final double z;
    private final String world;
    private final String spawnerType;

    public LocalSpawnerView(String name, double x, double y, double z, String world, String spawnerType) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
        this.world = world;
        this.spawnerType = spawnerType;
    }

    public String getName() {
        return name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public String getWorld() {
        return world;
    }

    public String getSpawnerType() {
        return spawnerType;
    }
}
