// Stand-in for the Minecraft server (Paper API 1.20.x): a living entity breaking a door. Not Paper's code.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class EntityBreakDoorEvent extends EntityChangeBlockEvent {
    public EntityBreakDoorEvent(LivingEntity entity, Block targetBlock) {
        super(entity, targetBlock, null);
    }
}
