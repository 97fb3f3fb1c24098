/*
 * Stores named locations and keeps two in-memory caches of them: locationViews by name and
 * whiteListLocations with those of type WHITELIST. loadAllLocations rebuilds both from the table,
 * and addLocation writes a row and updates both, so whitelist radius checks never touch the
 * database.
 */
package privomex.zombieracore.remote.database.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;

import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.remote.database.views.LocationView;

public class DBLocationsHandler {

    /**
     * A later row or add with an existing name replaces the earlier entry.
     */
    public static HashMap<String, LocationView> locationViews = new HashMap<>();
    /**
     * Replaced as a whole on each reload; addLocation appends to it even when the name already
     * exists.
     */
    public static List<LocationView> whiteListLocations = new ArrayList<>();

    public static void createTables() {
        DBManager.executeCommand("""
                CREATE TABLE IF NOT EXISTS locations (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                name VARCHAR(255),
                type VARCHAR(20),
                x DOUBLE,
                y DOUBLE,
                z DOUBLE,
                world VARCHAR(20),
                data VARCHAR(255) DEFAULT NULL
                )
                """);
    }

    /**
     * Each whitelist entry stores its radius as text in data, and a point passes if it lies within
     * that radius plus 30 of any entry in its world. Example: data 50 at 0,64,0 accepts a point 70
     * blocks away, since 70 <= 80. A data value that is not a number makes parseDouble throw
     * NumberFormatException.
     */
    public static boolean checkIfLocationWithinLocationWhiteListRadius(Location location) {
        for (LocationView locationView : whiteListLocations) {
            // This check is what limits matches to one world, because the Location built below
            // always takes the checked location's world.
            if (!locationView.getWorld().equals(location.getWorld().getName())) {
                continue;
            }
            Location locationViewLocation = new Location(location.getWorld(), locationView.getX(), locationView.getY(), locationView.getZ());
            if (location.distance(locationViewLocation) <= Double.parseDouble(locationView.getData()) + 30) {
                return true;
            }
        }
        return false;
    }

    public static List<LocationView> getWhiteListLocationsFromLocationViews() {
        List<LocationView> whiteListLocations = new ArrayList<>();
        for (LocationView locationView : locationViews.values()) {
            if (locationView.getType().equals("WHITELIST")) {
                whiteListLocations.add(locationView);
            }
        }
        return whiteListLocations;
    }

    public static void loadAllLocations() {
        // Load all locations from the database
        locationViews.clear();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            ResultSet rs = stmt.executeQuery("SELECT * FROM locations");
            while (rs.next()) {
                locationViews.put(rs.getString("name"), new LocationView(rs.getInt("id"), rs.getString("name"), rs.getString("type"), rs.getDouble("x"), rs.getDouble("y"), rs.getDouble("z"), rs.getString("world"), rs.getString("data")));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Rebuild the whitelist cache from the loaded locations
        whiteListLocations = DBLocationsHandler.getWhiteListLocationsFromLocationViews();
    }

    public static void addLocation(String name, String type, double x, double y, double z, String world, String data) {
        // Add a location to the database
        int id = DBManager.executeCommandAndGetGeneratedKey("INSERT INTO locations (name, type, x, y, z, world, data) VALUES ('" + DBManager.escape(name) + "', '" + DBManager.escape(type) + "', " + x + ", " + y + ", " + z + ", '" + DBManager.escape(world) + "', '" + DBManager.escape(data) + "')");

        // Add the location to the cache
        locationViews.put(name, new LocationView(id, name, type, x, y, z, world, data));

        // Runs even when the insert failed and id is -1; the whitelist gets its own LocationView
        // object, separate from the one in locationViews.
        if (type.equals("WHITELIST")) {
            whiteListLocations.add(new LocationView(id, name, type, x, y, z, world, data));
        }
    }

    public static void addWhiteListLocation(String name, double x, double y, double z, String world, String data) {
        // Add a whitelist location to the database
        addLocation(name, "WHITELIST", x, y, z, world, data);
    }

}
