// Stand-in for the Minecraft server (Paper API 1.20.x): a villager. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class StandInVillager extends StandInCreature implements Villager {
    private Profession profession = Profession.NONE;

    public StandInVillager(Location loc) {
        super(EntityType.VILLAGER, loc);
    }

    public Profession getProfession() {
        return profession;
    }

    @Override
    public void setProfession(Profession profession) {
        this.profession = profession;
    }
}
