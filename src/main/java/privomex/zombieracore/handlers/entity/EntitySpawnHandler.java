/*
 * Cancels the spawn of any living entity whose spawn reason is not CUSTOM, so only creatures
 * spawned that way appear; non-living entities spawn normally.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntitySpawnEvent;

public class EntitySpawnHandler {

    public void handleEntitySpawn(EntitySpawnEvent event) {
        Entity entity = event.getEntity();

        if (entity instanceof LivingEntity) {
            CreatureSpawnEvent.SpawnReason reason = event.getEntity().getEntitySpawnReason();
            if (reason != CreatureSpawnEvent.SpawnReason.CUSTOM)
                event.setCancelled(true);
        }
    }
}
