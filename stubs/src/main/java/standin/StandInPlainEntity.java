// Stand-in for the Minecraft server (Paper API 1.20.x): any other entity that is not alive (item frame, end crystal, display ...). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;

public class StandInPlainEntity extends StandInEntity {
    public StandInPlainEntity(EntityType type, Location loc) {
        super(type, loc);
    }
}
