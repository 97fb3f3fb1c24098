/*
 * Persists named spawners keyed by world plus name, with double coordinates and a type string.
 * upsertSpawner writes through its own PreparedStatement, so it skips DBManager's retry and
 * timeout logic: a failure is logged and dropped. Deletes go through DBManager.executeCommand with
 * escaped values. Reads build LocalSpawnerView objects straight from the shared connection and,
 * after printing an SQLException, return null or whatever was collected so far.
 */
package privomex.zombieracore.remote.database.handlers;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.remote.database.views.LocalSpawnerView;

public class DBLocalSpawnerHandler {

    public static void createTables() {
        // The composite key allows one spawner per name in each world; a plain INSERT of an
        // existing world and name pair would be a constraint error.
        String cmd = "CREATE TABLE IF NOT EXISTS spawners (" +
                "name VARCHAR(50) NOT NULL, " +
                "world VARCHAR(50) NOT NULL, " +
                "x DOUBLE NOT NULL, " +
                "y DOUBLE NOT NULL, " +
                "z DOUBLE NOT NULL, " +
                "spawnerType VARCHAR(50) NOT NULL, " +
                "PRIMARY KEY (world, name)" +
                ")";
        DBManager.executeCommand(cmd);
    }

    public static void upsertSpawner(LocalSpawnerView spawner) {
        // ON CONFLICT on that key turns a repeated world and name into an update of coordinates
        // and type, so the pair keeps a single row.
        String sql = "INSERT INTO spawners (name, world, x, y, z, spawnerType) VALUES (?, ?, ?, ?, ?, ?) " +
                "ON CONFLICT(world, name) DO UPDATE SET x = excluded.x, y = excluded.y, z = excluded.z, spawnerType = excluded.spawnerType";
        try (PreparedStatement ps = DBManager.getConnection().prepareStatement(sql)) {
            // Parameters follow the column order of the INSERT list: name, world, x, y, z,
            // spawnerType.
            ps.setString(1, spawner.getName());
            ps.setString(2, spawner.getWorld());
            ps.setDouble(3, spawner.getX());
            ps.setDouble(4, spawner.getY());
            ps.setDouble(5, spawner.getZ());
            ps.setString(6, spawner.getSpawnerType());
            ps.executeUpdate();
            ZombiEraCore.debugInfo("Upserted spawner '" + spawner.getName() + "'");
        } catch (SQLException e) {
            ZombiEraCore.debugInfo("Error upserting spawner: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public static void deleteSpawner(LocalSpawnerView spawner) {
        // Matches both key columns, so at most one row is removed.
        String cmd = String.format(
                "DELETE FROM spawners WHERE name = '%s' AND world = '%s';",
                DBManager.escape(spawner.getName()), DBManager.escape(spawner.getWorld())
        );
        DBManager.executeCommand(cmd);
        ZombiEraCore.debugInfo("Deleted spawner '" + spawner.getName() + "' in world '" + spawner.getWorld() + "'");
    }

    public static void deleteAllByType(String spawnerType) {
        String cmd = "DELETE FROM spawners WHERE spawnerType = '" + DBManager.escape(spawnerType) + "';";
        DBManager.executeCommand(cmd);
        ZombiEraCore.debugInfo("Deleted all spawners of type: " + spawnerType);
    }

    public static void deleteAllByWorld(String world) {
        String cmd = "DELETE FROM spawners WHERE world = '" + DBManager.escape(world) + "';";
        DBManager.executeCommand(cmd);
        ZombiEraCore.debugInfo("Deleted all spawners in world: " + world);
    }

    public static LocalSpawnerView getSpawner(String name, String world) {
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            String q = String.format(
                    "SELECT * FROM spawners WHERE name = '%s' AND world = '%s';",
                    DBManager.escape(name), DBManager.escape(world)
            );
            ResultSet rs = stmt.executeQuery(q);
            // Returns null when no row matches; the key allows at most one match.
            if (!rs.next()) return null;
            // The constructor takes name, then x, y, z, then world and type, unlike the table's
            // column order.
            return new LocalSpawnerView(
                    rs.getString("name"),
                    rs.getDouble("x"),
                    rs.getDouble("y"),
                    rs.getDouble("z"),
                    rs.getString("world"),
                    rs.getString("spawnerType")
            );
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<LocalSpawnerView> getAllSpawnersByType(String spawnerType) {
        List<LocalSpawnerView> list = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            // Closing the Statement at the end of the try also closes the ResultSet read below.
            String q = "SELECT * FROM spawners WHERE spawnerType = '" + DBManager.escape(spawnerType) + "';";
            ResultSet rs = stmt.executeQuery(q);
            while (rs.next()) {
                list.add(new LocalSpawnerView(
                        rs.getString("name"),
                        rs.getDouble("x"),
                        rs.getDouble("y"),
                        rs.getDouble("z"),
                        rs.getString("world"),
                        rs.getString("spawnerType")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<LocalSpawnerView> getAllSpawnersByWorld(String world) {
        List<LocalSpawnerView> list = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            String q = "SELECT * FROM spawners WHERE world = '" + DBManager.escape(world) + "';";
            ResultSet rs = stmt.executeQuery(q);
            while (rs.next()) {
                list.add(new LocalSpawnerView(
                        rs.getString("name"),
                        rs.getDouble("x"),
                        rs.getDouble("y"),
                        rs.getDouble("z"),
                        rs.getString("world"),
                        rs.getString("spawnerType")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static HashMap<String, LocalSpawnerView> getAllSpawnersMap() {
        HashMap<String, LocalSpawnerView> map = new HashMap<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            // No ORDER BY, so row order is left to SQLite.
            ResultSet rs = stmt.executeQuery(
                    "SELECT * FROM spawners;");
            while (rs.next()) {
                String name = rs.getString("name");
                double x = rs.getDouble("x");
                double y = rs.getDouble("y");
                double z = rs.getDouble("z");
                String world = rs.getString("world");
                String spawnerType = rs.getString("spawnerType");
                LocalSpawnerView view = new LocalSpawnerView(name, x, y, z, world, spawnerType);
                // Keyed by name only: spawners sharing a name in different worlds collapse into
                // one entry, the one read last.
                map.put(name, view);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }
}
