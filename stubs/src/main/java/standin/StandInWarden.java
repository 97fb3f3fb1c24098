// Stand-in for the Minecraft server (Paper API 1.20.x): a warden (anger per entity). Not Paper's code.
package standin;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Warden;

public class StandInWarden extends StandInMonster implements Warden {
    public final Map<Entity, Integer> anger = new HashMap<>();

    public StandInWarden(Location loc) {
        super(EntityType.WARDEN, loc);
    }

    @Override
    public void setAnger(Entity entity, int value) {
        anger.put(entity, value);
    }
}
