/*
 * Declares a backpack view that holds only a private integer id.
 */
package privomex.zombieracore.remote.database.views;

public class BackpackView {
    private int id;
}
