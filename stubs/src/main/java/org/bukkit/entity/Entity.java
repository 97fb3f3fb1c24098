// Stand-in for the Minecraft server (Paper API 1.20.x): the Entity interface. Not Paper's code.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Nameable;
import org.bukkit.World;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

/**
 * Unlike Bukkit, where every Entity is also a CommandSender, this stub extends only Nameable.
 */
public interface Entity extends Nameable {
    String getName();

    List<Entity> getNearbyEntities(double x, double y, double z);

    UUID getUniqueId();

    boolean addPassenger(Entity passenger);

    boolean removePassenger(Entity passenger);

    Entity getPassenger();

    boolean isDead();

    boolean isValid();

    boolean teleport(Location location);

    boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause);

    boolean teleport(Entity destination);

    double getHeight();

    int getEntityId();

    Chunk getChunk();

    Location getLocation();

    World getWorld();

    EntityType getType();

    CreatureSpawnEvent.SpawnReason getEntitySpawnReason();

    BoundingBox getBoundingBox();

    Vector getVelocity();

    void setVelocity(Vector velocity);

    void remove();

    void setCustomNameVisible(boolean visible);

    void setFireTicks(int ticks);

    void setGravity(boolean gravity);

    void setInvulnerable(boolean invulnerable);

    void setPersistent(boolean persistent);

    void setRotation(float yaw, float pitch);
}
