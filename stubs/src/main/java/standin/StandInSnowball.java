// Stand-in for the Minecraft server (Paper API 1.20.x): a thrown snowball (the plug-in's bullets). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;

public class StandInSnowball extends StandInThrowable implements Snowball {
    public StandInSnowball(Location loc) {
        super(EntityType.SNOWBALL, loc, new ItemStack(Material.SNOWBALL));
    }
}
