// Stand-in for the Minecraft server (Paper API 1.20.x): a living entity spawning, with the reason. Not Paper's code.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class CreatureSpawnEvent extends EntitySpawnEvent {
    /**
     * No getter reads this, unlike Bukkit's getSpawnReason().
     */
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity spawnee, SpawnReason spawnReason) {
        super(spawnee);
        this.spawnReason = spawnReason;
    }

    public enum SpawnReason {
        NATURAL,
        SPAWNER,
        EGG,
        SPAWNER_EGG,
        BREEDING,
        COMMAND,
        CUSTOM,
        DEFAULT
    }
}
