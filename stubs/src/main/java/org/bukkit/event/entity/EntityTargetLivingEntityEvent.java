// Stand-in for the Minecraft server (Paper API 1.20.x): an entity choosing a living target. Not Paper's code.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class EntityTargetLivingEntityEvent extends EntityTargetEvent {
    public EntityTargetLivingEntityEvent(Entity entity, LivingEntity target) {
        super(entity, target);
    }

    public LivingEntity getTarget() {
        return (LivingEntity) target;
    }
}
