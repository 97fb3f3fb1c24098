// Stand-in for the Minecraft server (Paper API 1.20.x): a thrown projectile carrying an item (egg, snowball). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ThrowableProjectile;
import org.bukkit.inventory.ItemStack;

public abstract class StandInThrowable extends StandInEntity implements ThrowableProjectile {
    private ItemStack item;
    private Entity shooter;

    protected StandInThrowable(EntityType type, Location loc, ItemStack item) {
        super(type, loc);
        this.item = item;
    }

    @Override
    public ItemStack getItem() {
        return item == null ? null : item.clone();
    }

    @Override
    public void setItem(ItemStack item) {
        this.item = item == null ? null : item.clone();
    }

    /** Who threw it (for tests; the plug-in does not ask). */
    public Entity getShooter() {
        return shooter;
    }

    public void setShooter(Entity shooter) {
        this.shooter = shooter;
    }
}
