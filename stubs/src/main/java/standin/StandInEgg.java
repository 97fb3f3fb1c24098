// Stand-in for the Minecraft server (Paper API 1.20.x): a thrown egg. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Egg;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class StandInEgg extends StandInThrowable implements Egg {
    public StandInEgg(Location loc) {
        super(EntityType.EGG, loc, new ItemStack(Material.EGG));
    }
}
