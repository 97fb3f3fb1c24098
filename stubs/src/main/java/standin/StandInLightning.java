// Stand-in for the Minecraft server (Paper API 1.20.x): a lightning strike. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LightningStrike;

public class StandInLightning extends StandInEntity implements LightningStrike {
    public StandInLightning(Location loc) {
        super(EntityType.LIGHTNING, loc);
    }
}
