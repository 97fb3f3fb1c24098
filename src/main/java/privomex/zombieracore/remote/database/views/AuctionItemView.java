/*
 * Holds one auction listing as read-only values: item details, unit price, amount, timestamp, and
 * the seller and buyer UUID strings.
 */
package privomex.zombieracore.remote.database.views;

import java.sql.Timestamp;

public class AuctionItemView {

    private final int id;
    private final int itemNBT;
    private final String itemMaterial;
    private final String itemName;
    private final String[] itemLore;
    private final int itemAmount;
    private final double itemUnitPrice;
    private final Timestamp timestamp;
    private final String sellerUUID;
    private final String buyerUUID;

    public AuctionItemView(int id, int itemNBT, String itemMaterial, String itemName, String itemLore, int itemAmount, double itemUnitPrice, Timestamp timestamp, String sellerUUID, String buyerUUID) {
        this.id = id;
        this.itemNBT = itemNBT;
        this.itemMaterial = itemMaterial;
        this.itemName = itemName;
        // Lore arrives as one semicolon-separated string and is split into lines. For example,
        // "a;b;" gives [a, b] because trailing empty parts are dropped, an empty string gives one
        // empty line, and a null string throws.
        this.itemLore = itemLore.split(";");
        this.itemAmount = itemAmount;
        this.itemUnitPrice = itemUnitPrice;
        this.timestamp = timestamp;
        this.sellerUUID = sellerUUID;
        this.buyerUUID = buyerUUID;
    }

    public int getId() {
        return id;
    }

    public int getItemNBT() {
        return itemNBT;
    }

    public String getItemMaterial() {
        return itemMaterial;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Returns the stored array itself, so a caller that changes an element also changes this view.
     */
    public String[] getItemLore() {
        return itemLore;
    }

    public int getItemAmount() {
        return itemAmount;
    }

    public double getItemUnitPrice() {
        return itemUnitPrice;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }

    public String getSellerUUID() {
        return sellerUUID;
    }

    public String getBuyerUUID() {
        return buyerUUID;
    }
}
