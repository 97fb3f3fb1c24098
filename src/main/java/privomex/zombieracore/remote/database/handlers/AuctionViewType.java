/*
 * Chooses ascending or descending timestamp order for the auction listing queries.
 */
package privomex.zombieracore.remote.database.handlers;

public enum AuctionViewType {
    TIME_ASCEND,
    TIME_DESCEND,
}
