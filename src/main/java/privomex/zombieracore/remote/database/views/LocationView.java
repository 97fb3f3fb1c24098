/*
 * Immutable holder for one named location entry: an int id, a name, a type string, double x, y and
 * z, a world name and a free-form data string. Fields are set once in the constructor and only
 * read through getters; null strings and any coordinate values are kept as given.
 */
package privomex.zombieracore.remote.database.views;

public class LocationView {

    private final int id;
    private final String name;
    private final String type;
    private final double x;
    private final double y;
    private final double z;
    private final String world;
    private final String data;

    public LocationView(int id, String name, String type, double x, double y, double z, String world, String data) {
        this.id = id;
        this.name = name;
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

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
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

    public String getData() {
        return data;
    }
}
