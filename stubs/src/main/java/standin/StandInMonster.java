// Stand-in for the Minecraft server (Paper API 1.20.x): a hostile monster (skeleton, spider, creeper ...). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;

public class StandInMonster extends StandInCreature implements Monster {
    public StandInMonster(EntityType type, Location loc) {
        super(type, loc);
    }
}
