// Stand-in for the Minecraft server (Paper API 1.20.x): a villager getting a new trade. Not Paper's code.
package org.bukkit.event.entity;

import org.bukkit.entity.AbstractVillager;
import org.bukkit.event.Cancellable;

public class VillagerAcquireTradeEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    /**
     * Carries no trade recipe, unlike Bukkit's event.
     */
    public VillagerAcquireTradeEvent(AbstractVillager what) {
        super(what);
    }

    @Override
    public AbstractVillager getEntity() {
        return (AbstractVillager) entity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
