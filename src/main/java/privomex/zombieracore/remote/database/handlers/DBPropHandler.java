/*
 * Stores placed props in a single props table and loads them back as PropDataView rows. Each write
 * builds SQL text with String.format, passing string values through escapeSql and numbers as bare
 * literals, then hands it to DBManager. Failures are printed and reported as false or -1 instead
 * of being thrown. The two bulk delete methods work on the chunk prop data held by the prop
 * manager rather than on the table. They gather matching props from every chunk first, then remove
 * each one from the world, the manager and its chunk list.
 */
package privomex.zombieracore.remote.database.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.json.simple.JSONObject;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.managers.props.handlers.player.LandClaimerProp;
import privomex.zombieracore.managers.props.handlers.player.StorageProp;
import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.remote.database.views.PropDataView;

public class DBPropHandler {

    public static void createTables(){
        // Only the props table is created, and it must exist before any other method here runs a
        // query.
        createPropsTable();
    }

    private static void createPropsTable(){
        // IF NOT EXISTS makes repeat calls harmless, and the SQLite-style AUTOINCREMENT gives each
        // insert a new id. saveProp returns that id, and later updates and deletes match on it.
        DBManager.executeCommand("CREATE TABLE IF NOT EXISTS props (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "prop VARCHAR(255)," +
                "x DOUBLE," +
                "y DOUBLE," +
                "z DOUBLE," +
                "yaw DOUBLE," +
                "pitch DOUBLE," +
                "xD DOUBLE," +
                "yD DOUBLE," +
                "zD DOUBLE," +
                "world VARCHAR(255)," +
                "metadata LONGTEXT DEFAULT NULL" +
                ")");
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in
    private static String escapeSql(String value){
        // A null value stays null, so the caller's format string decides how it is written.
        return value == null ? null : value.replace("'", "''");
    }

    public static boolean updatePropMetaData(PropDataView propDataView){
        // Metadata must not be null here, because this call sits outside the try block.
        ZombiEraCore.debugInfo(propDataView.getMetadata().toJSONString());
        try {
            // The whole metadata object replaces the stored JSON text, the id is matched as a bare
            // number, and every other column is left as it is.
            String query = "UPDATE props SET metadata = '%s' WHERE id = %s";
            String formattedQuery = String.format(query,
                    escapeSql(propDataView.getMetadata().toJSONString()),
                    propDataView.getId()
            );
            DBManager.executeCommand(formattedQuery);
            // True only means DBManager threw nothing; it does not show whether any row had that
            // id.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int saveProp(PropDataView propDataView){
        try {
            String query = "INSERT INTO props (prop, x, y, z, yaw, pitch, xD, yD, zD, world, metadata) " +
                    "VALUES ('%s', %s, %s, %s, %s, %s, %s, %s, %s, '%s', '%s')";
            // With no metadata, escapeSql passes null through and String.format writes the text
            // null between the quotes, which PropDataView later parses back to no metadata.
            String metadata = null;
            if (propDataView.getMetadata() != null) {
                metadata = propDataView.getMetadata().toJSONString();
            }

            // Numbers are written in their toString form, so x = 10.5 gives the literal 10.5, and
            // a null yaw or pitch becomes a bare null that SQL stores as NULL.
            String formattedQuery = String.format(query,
                    escapeSql(propDataView.getProp()),
                    propDataView.getX(),
                    propDataView.getY(),
                    propDataView.getZ(),
                    propDataView.getYaw(),
                    propDataView.getPitch(),
                    propDataView.getxD(),
                    propDataView.getyD(),
                    propDataView.getzD(),
                    escapeSql(propDataView.getWorld()),
                    escapeSql(metadata)
            );

            // The returned key is the id the caller needs for later updatePropMetaData and
            // deleteProp calls; -1 below marks a failure.
            return DBManager.executeCommandAndGetGeneratedKey(formattedQuery);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Deletes by id only; as with the update, true means no exception was thrown, even when no row
     * matched.
     */
    public static boolean deleteProp(PropDataView propDataView) {
        try {
            // Define the SQL DELETE statement
            String query = "DELETE FROM props WHERE id = %s";

            // Format the query with the ID of the prop to be deleted
            String formattedQuery = String.format(query, propDataView.getId());

            // Execute the command
            DBManager.executeCommand(formattedQuery);

            // Return true to indicate success
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return false if deletion failed
        return false;
    }

    /**
     * Counts land_claimer rows whose metadata text contains the player's UUID under the key
     * player, using a text match over the stored JSON rather than a parsed lookup.
     */
    public static int landClaimerCountForPlayer(Player player){
        // In the format string %% becomes a literal %, so for a UUID u the pattern is
        // %"player":"u"%, which matches the compact form toJSONString writes.
        try {
            // Define the SQL SELECT statement
            String query = "SELECT COUNT(*) FROM props WHERE prop = 'land_claimer' AND metadata LIKE '%%\"player\":\"%s\"%%'";

            // Format the query with the player's UUID
            String formattedQuery = String.format(query, player.getUniqueId());

            // Execute the query
            ResultSet resultSet = DBManager.executeQuery(formattedQuery);

            // Get the count from the result set
            resultSet.next();
            // COUNT(*) always yields one row, so a single next() call is enough before reading
            // column 1.
            int count = resultSet.getInt(1);
            resultSet.close();

            // Return the count
            return count;
        } catch (Exception e) {
            // -1 is returned on any failure, so callers must not treat it as a count.
            e.printStackTrace();
        }

        // Return -1 to indicate failure
        return -1;
    }

    /**
     * Removes every storage and land claimer prop whose database metadata names this player's
     * UUID; a prop with no handler, no database entry or no player id is skipped.
     */
    public static void deleteAllBaseBuildingPropsForPlayer(OfflinePlayer player){
        List<PropData> toRemove = new ArrayList<>();
        for(PropData pd : allChunkProps()){
            PropHandler propHandler = pd.prop.getPropHandler();
            if(propHandler == null){
                continue;
            }
            if(propHandler instanceof StorageProp || propHandler instanceof LandClaimerProp){
                // The database entry must be a JSON object that holds the owner's UUID string
                // under player; any other type there throws ClassCastException.
                JSONObject object = (JSONObject) pd.getPropMetaData("database");
                if(object == null){
                    continue;
                }
                String id = (String) object.get("player");
                if(id == null){
                    continue;
                }
                if(id.equals(player.getUniqueId().toString())){
                    toRemove.add(pd);
                }
            }
        }
        // Removal runs after the scan, so the chunk lists only change once all matching is done.
        for(PropData pd : toRemove){
            removeChunkProp(pd);
        }
    }

    //Removes all storage and land claimer props.
    public static void deleteAllBaseBuildingProps(){
        List<PropData> toRemove = new ArrayList<>();
        for(PropData pd : allChunkProps()){
            PropHandler propHandler = pd.prop.getPropHandler();
            // instanceof is false for a null handler, so props without one are kept without a
            // separate check.
            if(propHandler instanceof StorageProp || propHandler instanceof LandClaimerProp) {
                toRemove.add(pd);
            }
        }
        for(PropData pd : toRemove){   removeChunkProp(pd);
        }
    }

    //Saved props of every chunk, loaded or not
    private static List<PropData> allChunkProps(){
        List<PropData> props = new ArrayList<>();
        // A fresh list is filled from every chunk entry, so callers can remove props from the
        // chunk lists while walking it.
        ZombiEraCore.getPropManager().chunkPropsDataMap.values().forEach(chunk -> props.addAll(chunk.getPropsList()));
        return props;
    }

    /**
     * Clears one prop from the world, the prop manager and its own chunk's list, in that order, so
     * none of the three keeps a reference to it.
     */
    private static void removeChunkProp(PropData pd){
        pd.deSpawn();
        ZombiEraCore.getPropManager().removeProp(pd);
        pd.getChunkPropsData().getPropsList().remove(pd);
    }

    /**
     * Reads every row of the props table into views; if a SQLException stops the loop, the rows
     * read so far are still returned.
     */
    public static List<PropDataView> loadAllProps(){
        List<PropDataView> propDataList = new ArrayList<>();
        try {
            // Define the SQL SELECT statement
            String query = "SELECT * FROM props";

            // Execute the query
            ResultSet resultSet = DBManager.executeQuery(query);

            // Iterate over the results and create PropData instances
            while (resultSet.next()) {
                // The column list decides which fields get filled, and it names every column of
                // the table.
                PropDataView propData = PropDataView.fromResultSet(resultSet, List.of(
                        "id", "prop", "x", "y", "z", "yaw",
                        "pitch", "xD", "yD", "zD", "world", "metadata"
                ));

                propDataList.add(propData);
            }

            // Close the result set
            resultSet.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return propDataList;
    }
}
