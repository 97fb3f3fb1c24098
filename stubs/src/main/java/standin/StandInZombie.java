// Stand-in for the Minecraft server (Paper API 1.20.x): a zombie (also husk, drowned, zombie villager). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;

public class StandInZombie extends StandInMonster implements Zombie {
    public boolean baby, canBreakDoors;

    public StandInZombie(EntityType type, Location loc) {
        super(type, loc);
    }

    @Override
    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    public void setCanBreakDoors(boolean canBreakDoors) {
        this.canBreakDoors = canBreakDoors;
    }

    @Override
    public double getHeight() {
        return baby ? super.getHeight() / 2 : super.getHeight();
    }
}
