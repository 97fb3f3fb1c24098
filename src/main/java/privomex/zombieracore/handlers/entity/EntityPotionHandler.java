/*
 * Cancels potion effects that have the WARDEN cause; effects from every other cause are left
 * alone.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.event.entity.EntityPotionEffectEvent;

public class EntityPotionHandler {

    public void handlePotionEffect(EntityPotionEffectEvent event) {
        if (event.getCause().equals(EntityPotionEffectEvent.Cause.WARDEN))
            event.setCancelled(true);
    }
}
