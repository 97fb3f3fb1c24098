/*
 * Owns one shared SQLite connection to a file in the plugin's data folder and runs raw SQL text
 * for the handler classes. getConnection opens it lazily and, on each new open, runs onConnect so
 * every handler's tables exist before use. The three execute methods share one retry scheme. A
 * syntax or constraint error is given up at once. Any other SQLException drops the connection,
 * bumps timeOutTimer and calls the method again, reconnecting on the way. checkTimeout disables
 * the plugin once the counter reaches timeOutMax.
 */
package privomex.zombieracore.remote.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.bukkit.Bukkit;
import org.sqlite.SQLiteErrorCode;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.handlers.DBAuctionHandler;
import privomex.zombieracore.remote.database.handlers.DBBlocksHandler;
import privomex.zombieracore.remote.database.handlers.DBLocalSpawnerHandler;
import privomex.zombieracore.remote.database.handlers.DBLocationsHandler;
import privomex.zombieracore.remote.database.handlers.DBPropHandler;
import privomex.zombieracore.remote.database.views.PropDataView;

public class DBManager {

    private static final int timeOutMax = 10;
    /**
     * Shared by every caller; null means the next getConnection reconnects, which the execute
     * methods force after any failure that is not a statement error.
     */
    private static Connection connection;
    /**
     * Counts consecutive failed attempts; any successful statement and each successful reconnect
     * reset it to 0.
     */
    private static int timeOutTimer = 0;

    private static File getDatabaseFile() {
        // The parent folder is created here because SQLite creates the database file itself but
        // not missing folders above it.
        File dbFile = new File(ZombiEraCore.instance.getDataFolder(), "zombiera_core.db");

        // Ensure the folder exists
        if (!dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdirs();
        }

        return dbFile;
    }

    /**
     * Retrieves the SQLite connection to the local file database. Automatically
     * creates the file if it does not already exist.
     *
     * @return SQLite Connection object or null if failed
     */
    public static Connection getConnection() {
        if (connection == null) {
            try {
                Class.forName("org.sqlite.JDBC");
                File dbFile = getDatabaseFile();
                // The field is set before onConnect runs, so the handler calls inside it find a
                // non-null connection and reuse it instead of opening another.
                connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
                connection.setAutoCommit(true);
                onConnect();
                timeOutTimer = 0;
                ZombiEraCore.debugInfo("SQLite database connected successfully.");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return connection;
    }

    // Doubles single quotes so a value can be embedded in a quoted SQL string literal
    public static String escape(String value) {
        // Example: O'Neil becomes O''Neil; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public static boolean checkTimeout() {
        // Runs after getConnection, so a reconnect that succeeded has already reset the counter;
        // only a count still at 10 or more disables the plugin and tells the caller to give up.
        if (timeOutTimer >= timeOutMax) {
            Bukkit.getPluginManager().disablePlugin(ZombiEraCore.instance);
            return true;
        }
        return false;
    }

    // A bad statement or a constraint violation fails the same way on every retry
    private static boolean isStatementError(SQLException e) {
        return e.getErrorCode() == SQLiteErrorCode.SQLITE_ERROR.code || e.getErrorCode() == SQLiteErrorCode.SQLITE_CONSTRAINT.code;
    }

    public static void executeCommand(String command) {
        getConnection();

        if (checkTimeout())
            return;

        try (Statement stmt = connection.createStatement()) {
            stmt.executeUpdate(command);
            timeOutTimer = 0;
        } catch (SQLException e) {
            System.out.println("[DBManager] SQL Error: " + e.getMessage());
            if (isStatementError(e)) return;
            connection = null;
            timeOutTimer++;
            e.printStackTrace();
            executeCommand(command);
        }
    }

    public static int executeCommandAndGetGeneratedKey(String command) {
        getConnection();

        if (checkTimeout())
            return -1;

        int generatedKey = -1;
        // RETURN_GENERATED_KEYS makes the new AUTOINCREMENT id readable; -1 stays the result when
        // no key row comes back, on a statement error or on timeout.
        try (PreparedStatement stmt = connection.prepareStatement(command, Statement.RETURN_GENERATED_KEYS)) {
            stmt.executeUpdate();
            try (ResultSet rs = stmt.getGeneratedKeys()) {
                if (rs.next()) generatedKey = rs.getInt(1);
            }
            timeOutTimer = 0;
        } catch (SQLException e) {
            e.printStackTrace();
            if (isStatementError(e)) return -1;
            timeOutTimer++;
            connection = null;
            generatedKey = executeCommandAndGetGeneratedKey(command);
        }
        return generatedKey;
    }

    public static ResultSet executeQuery(String query) {
        getConnection();

        if (checkTimeout())
            return null;

        try {
            // Not in try-with-resources because the ResultSet must outlive this method;
            // closeOnCompletion closes the Statement once the caller closes the returned
            // ResultSet.
            Statement stmt = connection.createStatement();
            stmt.closeOnCompletion();
            ResultSet rs = stmt.executeQuery(query);
            timeOutTimer = 0;
            return rs;
        } catch (SQLException e) {
            e.printStackTrace();
            if (isStatementError(e)) return null;
            timeOutTimer++;
            connection = null;
            return executeQuery(query);
        }
    }

    public static void clearTable(String tableName) {
        try {
            // executeCommand handles SQLExceptions itself, so this catch sees only unchecked
            // exceptions and the success line prints whenever none escapes.
            executeCommand("DELETE FROM " + tableName + ";");
            System.out.println("Table '" + tableName + "' cleared successfully.");
        } catch (Exception e) {
            System.out.println("Error clearing table: " + e.getMessage());
        }
    }

    public static void createDatabase() { // For SQLite, "creating database" means ensuring file existence
        ZombiEraCore.debugInfo("Ensuring SQLite database file exists...");
        getDatabaseFile(); // Creates the data folder if it doesn't exist
    }

    public static void onConnect() {
        createDatabase();
        DBLocationsHandler.createTables();
        // Runs right after its table is created because it fills the in-memory location caches
        // that whitelist checks read.
        DBLocationsHandler.loadAllLocations();
        DBPropHandler.createTables();
        DBBlocksHandler.createTables();
        DBAuctionHandler.createTables();
        DBLocalSpawnerHandler.createTables();
    }

    public static void closeConnection() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
                ZombiEraCore.debugInfo("SQLite connection closed.");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        // Standalone run that opens the database, prints each stored prop's id and metadata, then
        // closes the connection.
        new DBManager();
        Connection conn = DBManager.getConnection();

        List<PropDataView> propDataViews = DBPropHandler.loadAllProps();
        for (PropDataView propDataView : propDataViews) {
            System.out.println(propDataView.getId());
            System.out.println(propDataView.getMetadata());
        }
        System.out.println("Done");

        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

}
