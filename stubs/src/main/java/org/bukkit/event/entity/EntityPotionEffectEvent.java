// Stand-in for the Minecraft server (Paper API 1.20.x): a potion effect changing on a living entity. Not Paper's code.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class EntityPotionEffectEvent extends EntityEvent implements Cancellable {
    private final Cause cause;
    private boolean cancelled;

    public EntityPotionEffectEvent(LivingEntity livingEntity, Cause cause) {
        super(livingEntity);
        this.cause = cause;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /**
     * Holds only some causes; Bukkit also has ARROW and others.
     */
    public enum Cause {
        ATTACK,
        COMMAND,
        EXPIRATION,
        FOOD,
        MILK,
        PLUGIN,
        POTION_DRINK,
        WARDEN,
        UNKNOWN
    }
}
