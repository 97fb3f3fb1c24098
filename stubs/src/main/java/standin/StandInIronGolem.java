// Stand-in for the Minecraft server (Paper API 1.20.x): an iron golem. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.IronGolem;

public class StandInIronGolem extends StandInCreature implements IronGolem {
    public StandInIronGolem(Location loc) {
        super(EntityType.IRON_GOLEM, loc);
    }
}
