// Stand-in for the Minecraft server (Paper API 1.20.x): a chest's state; its inventory is kept per block. Not Paper's code.
package standin;

import org.bukkit.block.Chest;
import org.bukkit.inventory.Inventory;

public class StandInChest extends StandInBlockState implements Chest {
    public StandInChest(StandInBlock block) {
        super(block);
    }

    /** The chest's 27-slot inventory, the same one each time for this block until the chest is replaced. */
    @Override
    public Inventory getBlockInventory() {
        return ((StandInWorld) block.getWorld()).chestInventory(block, this);
    }

    public Inventory getInventory() {
        return getBlockInventory();
    }
}
