// Stand-in for the Minecraft server (Paper API 1.20.x): a creature (animals, golems, villagers, water mobs). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;

public class StandInCreature extends StandInMob implements Creature {
    public StandInCreature(EntityType type, Location loc) {
        super(type, loc);
    }
}
