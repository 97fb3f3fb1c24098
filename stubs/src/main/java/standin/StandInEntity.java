// Stand-in for the Minecraft server (Paper API 1.20.x): the base of every entity (position, flags, passengers). Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public abstract class StandInEntity implements Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType type;
    protected UUID uuid = UUID.randomUUID();
    protected Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private String customName;
    private CreatureSpawnEvent.SpawnReason spawnReason = CreatureSpawnEvent.SpawnReason.CUSTOM;
    public boolean gravity = true, invulnerable, persistent = true, customNameVisible;
    public int fireTicks;
    protected boolean dead;

    protected StandInEntity(EntityType type, Location loc) {
        this.type = type;
        this.location = loc.clone();
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public String getName() {
        if (customName != null) return customName;
        if (type == null) return getClass().getSimpleName();
        String n = type.name().toLowerCase().replace('_', ' ');
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public Chunk getChunk() {
        return ((StandInWorld) getWorld()).getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    /** Moves the entity; false when it is dead or carries passengers, as the host refuses then. */
    @Override
    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    @Override
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        // A null target gives false here, whereas Paper throws IllegalArgumentException; a riding
        // entity also keeps its vehicle here, whereas Paper dismounts it first.
        if (dead || !passengers.isEmpty() || to == null) return false;
        moveTo(to);
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    /** Sets the location, moving the entity between worlds' bookkeeping when the world changes. */
    protected void moveTo(Location to) {
        World from = getWorld();
        Location target = to.clone();
        if (target.getWorld() == null) target.setWorld(from);
        if (target.getWorld() != from) {
            if (from != null) ((StandInWorld) from).removeEntity(this);
            location = target;
            ((StandInWorld) target.getWorld()).addEntity(this);
        } else {
            location = target;
        }
    }

    @Override
    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(getLocation(), x, y, z));
        list.remove(this);
        return list;
    }

    @Override
    public boolean addPassenger(Entity passenger) {
        if (passenger == null || passenger == this || passengers.contains(passenger)) return false;
        passengers.add(passenger);
        if (passenger instanceof StandInEntity e) e.vehicle = this;
        return true;
    }

    @Override
    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        if (passenger instanceof StandInEntity e) e.vehicle = null;
        return true;
    }

    @Override
    public Entity getPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean isValid() {
        // Only the dead flag counts here; Paper also reports false for an entity that is not
        // spawned in a world or is in an unloaded chunk.
        return !dead;
    }

    @Override
    public void remove() {
        if (dead) return;
        dead = true;
        if (vehicle != null) vehicle.removePassenger(this);
        for (Entity p : new ArrayList<>(passengers)) removePassenger(p);
        if (getWorld() != null) ((StandInWorld) getWorld()).removeEntity(this);
    }

    /** Height of the entity's box: by type, as the host sizes them. */
    @Override
    public double getHeight() {
        if (type == null) return 1.0;
        return switch (type.name()) {
            case "PLAYER" -> 1.8;
            case "ZOMBIE", "HUSK", "DROWNED", "ZOMBIE_VILLAGER", "ZOMBIFIED_PIGLIN", "VILLAGER" -> 1.95;
            case "SKELETON", "STRAY" -> 1.99;
            case "IRON_GOLEM" -> 2.7;
            case "WARDEN" -> 2.9;
            case "WOLF" -> 0.85;
            case "CREEPER" -> 1.7;
            case "SPIDER" -> 0.9;
            case "DROPPED_ITEM" -> 0.25;
            case "FALLING_BLOCK" -> 0.98;
            // Types not listed get 1.0, and the size never changes with age or slime size, whereas
            // Paper reports the entity's current dimensions.
            default -> 1.0;
        };
    }

    protected double getWidth() {
        // Every type but dropped items is 0.6 wide here; in Paper widths vary by type, and iron
        // golems, for example, are wider.
        return type != null && type.name().equals("DROPPED_ITEM") ? 0.25 : 0.6;
    }

    @Override
    public BoundingBox getBoundingBox() {
        double w = getWidth() / 2;
        return new BoundingBox(location.getX() - w, location.getY(), location.getZ() - w,
                location.getX() + w, location.getY() + getHeight(), location.getZ() + w);
    }

    @Override
    public CreatureSpawnEvent.SpawnReason getEntitySpawnReason() {
        return spawnReason;
    }

    public void setEntitySpawnReason(CreatureSpawnEvent.SpawnReason reason) {
        spawnReason = reason;
    }

    @Override
    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public void setVelocity(Vector v) {
        velocity = v.clone();
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    @Override
    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    @Override
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + ", id=" + id + ", " + location.getX() + ","
                + location.getY() + "," + location.getZ() + "}";
    }
}
