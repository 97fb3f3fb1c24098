// Stand-in for the Minecraft server (Paper API 1.20.x): the Mob interface. Not Paper's code.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;

public interface Mob extends LivingEntity {
    LivingEntity getTarget();

    void setTarget(LivingEntity target);

    EntityEquipment getEquipment();

    void setAggressive(boolean aggressive);

    void setAware(boolean aware);
}
