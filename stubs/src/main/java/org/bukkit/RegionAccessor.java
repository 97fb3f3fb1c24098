// Stand-in for the Minecraft server (Paper API 1.20.x): region access (blocks and spawning). Not Paper's code.
package org.bukkit;

import java.util.function.Consumer;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;

public interface RegionAccessor {
    int getHighestBlockYAt(int x, int z);

    int getHighestBlockYAt(Location location);

    BlockData getBlockData(int x, int y, int z);

    void setType(int x, int y, int z, Material material);

    void setType(Location location, Material material);

    Entity spawnEntity(Location location, EntityType type);

    Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
}
