/*
 * Stores player auction listings and reads them back a page at a time. A row with a null
 * buyer_uuid is an active sale; addPurchase fills buyer_uuid, which moves the row from the active
 * queries to the sold query. Each query maps rows into AuctionItemView objects. On an SQLException
 * it prints the error and returns the rows read so far, possibly none.
 */
package privomex.zombieracore.remote.database.handlers;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.remote.database.DBManager;
import privomex.zombieracore.remote.database.views.AuctionItemView;

public class DBAuctionHandler {

    /**
     * Rows per page; page n starts at offset n * 36.
     */
    private static final int pageSize = 36;

    public static void createTables() {
        // timestamp defaults to the insert time and is the sort key for every listing; buyer_uuid
        // starts NULL, which marks the sale active.
        DBManager.executeCommand("""
                CREATE TABLE IF NOT EXISTS `auctions` (
                  `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                  `item_nbt` INT NOT NULL,
                  `item_material` VARCHAR(255) NOT NULL,
                  `item_name` VARCHAR(255) NOT NULL,
                  `item_lore` LONGTEXT DEFAULT NULL,
                  `item_amount` INT NOT NULL,
                  `item_unit_price` DOUBLE NOT NULL,
                  `timestamp` TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
                  `seller_uuid` VARCHAR(255) NOT NULL,
                  `buyer_uuid` VARCHAR(255) DEFAULT NULL
                )""");
    }

    public static List<AuctionItemView> viewActiveAuctions(int page, AuctionViewType type) {
        // %1$s puts the same direction into both ORDER BY terms, so id breaks ties between equal
        // timestamps. Example: page 2 with TIME_DESCEND gives LIMIT 36 OFFSET 72, the 73rd to
        // 108th newest active sales. Any type other than TIME_DESCEND sorts ascending.
        String query = String.format("SELECT * FROM auctions WHERE buyer_uuid IS NULL ORDER BY timestamp %1$s, id %1$s LIMIT " + pageSize + " OFFSET " + (page * pageSize), (type == AuctionViewType.TIME_DESCEND ? "DESC" : "ASC"));
        List<AuctionItemView> auctionItemViews = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            // This ResultSet is not closed on its own; closing the Statement at the end of the try
            // closes it too.
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                auctionItemViews.add(new AuctionItemView(
                        rs.getInt("id"),
                        rs.getInt("item_nbt"),
                        rs.getString("item_material"),
                        rs.getString("item_name"),
                        rs.getString("item_lore"),
                        rs.getInt("item_amount"),
                        rs.getInt("item_unit_price"),
                        rs.getTimestamp("timestamp"),
                        rs.getString("seller_uuid"),
                        rs.getString("buyer_uuid")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return auctionItemViews;
    }

    public static List<AuctionItemView> viewCustomActiveAuctions(int page, AuctionViewType type, String sellerUUID) {
        // The two %s are filled in order, escaped seller id first and then direction; this query
        // sorts by timestamp alone, with no id tie-break.
        String query = String.format("SELECT * FROM auctions WHERE buyer_uuid IS NULL AND seller_uuid = '%s' ORDER BY timestamp %s LIMIT " + pageSize + " OFFSET " + (page * pageSize), DBManager.escape(sellerUUID), (type == AuctionViewType.TIME_DESCEND ? "DESC" : "ASC"));
        List<AuctionItemView> auctionItemViews = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                auctionItemViews.add(new AuctionItemView(
                        rs.getInt("id"),
                        rs.getInt("item_nbt"),
                        rs.getString("item_material"),
                        rs.getString("item_name"),
                        rs.getString("item_lore"),
                        rs.getInt("item_amount"),
                        rs.getInt("item_unit_price"),
                        rs.getTimestamp("timestamp"),
                        rs.getString("seller_uuid"),
                        rs.getString("buyer_uuid")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return auctionItemViews;
    }

    public static List<AuctionItemView> viewCustomSoldAuctions(int page, AuctionViewType type, String sellerUUID) {
        // Same paging and ordering as the active view, but it keeps only this seller's rows that
        // have a buyer, that is, completed sales.
        String query = String.format("SELECT * FROM auctions WHERE buyer_uuid IS NOT NULL AND seller_uuid = '%1$s' ORDER BY timestamp %2$s, id %2$s LIMIT " + pageSize + " OFFSET " + (page * pageSize), DBManager.escape(sellerUUID), (type == AuctionViewType.TIME_DESCEND ? "DESC" : "ASC"));
        List<AuctionItemView> auctionItemViews = new ArrayList<>();
        try (Statement stmt = DBManager.getConnection().createStatement()) {
            ResultSet rs = stmt.executeQuery(query);
            while (rs.next()) {
                auctionItemViews.add(new AuctionItemView(
                        rs.getInt("id"),
                        rs.getInt("item_nbt"),
                        rs.getString("item_material"),
                        rs.getString("item_name"),
                        rs.getString("item_lore"),
                        rs.getInt("item_amount"),
                        rs.getInt("item_unit_price"),
                        rs.getTimestamp("timestamp"),
                        rs.getString("seller_uuid"),
                        rs.getString("buyer_uuid")
                ));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return auctionItemViews;
    }

    public static void addSale(int itemNBT, String itemMaterial, String itemName, String itemLore, int itemAmount, int itemUnitPrice, String sellerUUID) {
        // Relies on the column defaults for timestamp and buyer_uuid. The generated id is only
        // compared with -1, which DBManager returns on a statement error, on timeout or when no
        // key comes back.
        int id = DBManager.executeCommandAndGetGeneratedKey("INSERT INTO auctions (item_nbt, item_material, item_name, item_lore, item_amount, item_unit_price, seller_uuid) VALUES (" + itemNBT + ", '" + DBManager.escape(itemMaterial) + "', '" + DBManager.escape(itemName) + "', '" + DBManager.escape(itemLore) + "', " + itemAmount + ", " + itemUnitPrice + ", '" + DBManager.escape(sellerUUID) + "')");
        if (id == -1) {
            ZombiEraCore.debugInfo("Failed to add sale to database.");
        }
    }

    public static void addPurchase(int id, String buyerUUID) {
        // Sets buyer_uuid whatever its current value, so the row leaves the active listings and
        // appears in the seller's sold listings.
        DBManager.executeCommand("UPDATE auctions SET buyer_uuid = '" + DBManager.escape(buyerUUID) + "' WHERE id = " + id);
    }

    public static void removeSale(int id) {
        // Deletes the row by id whether it is active or sold.
        DBManager.executeCommand("DELETE FROM auctions WHERE id = " + id);
    }

    public static void removeAllSales() {
        DBManager.executeCommand("DELETE FROM auctions");
    }

}
