/*
 * Declares a loot view that holds only a private integer id.
 */
package privomex.zombieracore.remote.database.views;

public class LootView {
    private int id;
}
