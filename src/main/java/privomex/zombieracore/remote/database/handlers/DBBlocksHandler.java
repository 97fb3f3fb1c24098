/*
 * Records blocks by type, integer coordinates, world and an optional data string, and finds or
 * deletes them by type, by data or by exact position. Writes go through DBManager.executeCommand
 * and its retry. Reads build BlockView objects and, after printing any SQLException, return the
 * rows read so far.
 */
package privomex.zombieracore.remote.database.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.remote.database.views.BlockView;

public class DBBlocksHandler {

    public static void createTables() {
        // No unique constraint on position, so inserting twice at one spot stores two rows.
        DBManager.executeCommand("CREATE TABLE IF NOT EXISTS blocks (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type VARCHAR(20)," +
                "x INT," +
                "y INT," +
                "z INT," +
                "world VARCHAR(20)," +
                "data VARCHAR(255) DEFAULT NULL" +
                ")");
    }

    public static void insertBlock(String type, int x, int y, int z, String world, String data) {
        // A null data value is stored as the text null rather than SQL NULL, since escape returns
        // null and string concatenation writes it between the quotes.
        DBManager.executeCommand("INSERT INTO blocks (type, x, y, z, world, data) VALUES ('" + DBManager.escape(type) + "', " + x + ", " + y + ", " + z + ", '" + DBManager.escape(world) + "', '" + DBManager.escape(data) + "')");
        ZombiEraCore.debugInfo("Inserted block: " + type + " at " + x + ", " + y + ", " + z + " in world: " + world);
    }

    public static void deleteBlockAt(int x, int y, int z, String world) {
        // Removes every row at these coordinates in this world, duplicates included.
        DBManager.executeCommand("DELETE FROM blocks WHERE x = " + x + " AND y = " + y + " AND z = " + z + " AND world = '" + DBManager.escape(world) + "'");
        ZombiEraCore.debugInfo("Deleted block at " + x + ", " + y + ", " + z + " in world: " + world);
    }

    public static void deleteAllByType(String type) {
        DBManager.executeCommand("DELETE FROM blocks WHERE type = '" + DBManager.escape(type) + "'");
        ZombiEraCore.debugInfo("Deleted blocks for type: " + type);
    }

    public static void deleteAllByData(String data) {
        // Only rows whose data equals this text match; rows holding SQL NULL never compare equal.
        DBManager.executeCommand("DELETE FROM blocks WHERE data = '" + DBManager.escape(data) + "'");
        ZombiEraCore.debugInfo("Deleted blocks for data: " + data);
    }

    public static List<BlockView> getAllBlocksByType(String type) {
        List<BlockView> blocks = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            // Closing the Statement when the try ends also closes this ResultSet.
            ResultSet rs = stmt.executeQuery("SELECT * FROM blocks WHERE type = '" + DBManager.escape(type) + "'");
            while (rs.next()) {
                blocks.add(new BlockView(
                        rs.getInt("id"),
                        rs.getString("type"),
                        rs.getInt("x"),
                        rs.getInt("y"),
                        rs.getInt("z"),
                        rs.getString("world"),
                        rs.getString("data")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return blocks;
    }

    public static List<BlockView> getAllBlocksByData(String data) {
        List<BlockView> blocks = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            ResultSet rs = stmt.executeQuery("SELECT * FROM blocks WHERE data = '" + DBManager.escape(data) + "'");
            while (rs.next()) {
                blocks.add(new BlockView(
                        rs.getInt("id"),
                        rs.getString("type"),
                        rs.getInt("x"),
                        rs.getInt("y"),
                        rs.getInt("z"),
                        rs.getString("world"),
                        rs.getString("data")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return blocks;
    }

}
