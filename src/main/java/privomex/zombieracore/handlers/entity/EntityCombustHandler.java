/*
 * Sets the cancelled flag of every non-player combustion event to the sun-ignite setting; players'
 * combustion events are left untouched.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityCombustEvent;

import privomex.zombieracore.ZombiEraSettings;

public class EntityCombustHandler {

    public void handleEntityCombust(EntityCombustEvent event) {
        if (!(event.getEntity() instanceof Player))
            event.setCancelled(ZombiEraSettings.CANCEL_SUN_IGNITE_ENTITIES);
    }
}
