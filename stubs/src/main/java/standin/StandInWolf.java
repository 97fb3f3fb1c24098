// Stand-in for the Minecraft server (Paper API 1.20.x): a wolf. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Wolf;

public class StandInWolf extends StandInCreature implements Wolf {
    public boolean angry;

    public StandInWolf(Location loc) {
        super(EntityType.WOLF, loc);
    }

    @Override
    public void setAngry(boolean angry) {
        this.angry = angry;
    }
}
