// Stand-in for the Minecraft server (Paper API 1.20.x): an item lying on the ground. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class StandInItemEntity extends StandInEntity implements Item {
    private ItemStack stack;

    public StandInItemEntity(Location loc, ItemStack stack) {
        super(EntityType.DROPPED_ITEM, loc);
        this.stack = stack == null ? null : stack.clone();
    }

    @Override
    public ItemStack getItemStack() {
        return stack;
    }

    @Override
    public void setItemStack(ItemStack stack) {
        this.stack = stack == null ? null : stack.clone();
    }
}
