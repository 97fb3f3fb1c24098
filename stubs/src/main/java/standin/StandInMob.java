// Stand-in for the Minecraft server (Paper API 1.20.x): a mob (target, aggression, awareness); also the plain mobs such as bats and slimes. Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.inventory.EntityEquipment;

public class StandInMob extends StandInLivingEntity implements Mob {
    private LivingEntity target;
    public boolean aggressive, aware = true;

    public StandInMob(EntityType type, Location loc) {
        super(type, loc);
    }

    @Override
    public LivingEntity getTarget() {
        return target;
    }

    @Override
    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    @Override
    public void setAware(boolean aware) {
        this.aware = aware;
    }
}
