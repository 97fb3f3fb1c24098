/*
 * Passes the death event of every non-player entity to the entity manager; player deaths return at
 * once and are ignored here.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDeathEvent;

import privomex.zombieracore.ZombiEraCore;

public class EntityDeathHandler {

    public void handleEntityDeath(EntityDeathEvent event) {
        if (event.getEntity().getType().equals(EntityType.PLAYER))
            return;

        ZombiEraCore.getEntityManager().handleEntityDeath(event);
    }
}
