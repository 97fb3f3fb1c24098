// Stand-in for the Minecraft server (Paper API 1.20.x): a position (world, x, y, z, yaw, pitch). Not Paper's code.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

import standin.StandInWorld;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;
    private float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector v) {
        return add(v.getX(), v.getY(), v.getZ());
    }

    public Location subtract(double x, double y, double z) {
        return add(-x, -y, -z);
    }

    public Location subtract(Vector v) {
        return add(-v.getX(), -v.getY(), -v.getZ());
    }

    public double distanceSquared(Location o) {
        if (o == null) throw new IllegalArgumentException("Cannot measure distance to a null location");
        // Only a world mismatch is checked; if either world is null the distance is still
        // computed, whereas Bukkit throws IllegalArgumentException for a null world.
        if (world != null && o.world != null && !world.equals(o.world)) {
            throw new IllegalArgumentException("Cannot measure distance between " + worldName(world) + " and "
                    + worldName(o.world));
        }
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distance(Location o) {
        return Math.sqrt(distanceSquared(o));
    }

    /** Unit vector the yaw and pitch (degrees) look along. */
    public Vector getDirection() {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        double xz = Math.cos(pitchRad);
        return new Vector(-xz * Math.sin(yawRad), -Math.sin(pitchRad), xz * Math.cos(yawRad));
    }

    /** Sets yaw and pitch so that getDirection() points along the vector. */
    public Location setDirection(Vector v) {
        double vx = v.getX(), vz = v.getZ();
        if (vx == 0 && vz == 0) {
            pitch = v.getY() > 0 ? -90 : 90;
            return this;
        }
        double theta = Math.atan2(-vx, vz);
        yaw = (float) Math.toDegrees((theta + 2 * Math.PI) % (2 * Math.PI));
        pitch = (float) Math.toDegrees(Math.atan(-v.getY() / Math.sqrt(vx * vx + vz * vz)));
        return this;
    }

    public Location toBlockLocation() {
        Location l = clone();
        l.x = getBlockX();
        l.y = getBlockY();
        l.z = getBlockZ();
        return l;
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public Block getBlock() {
        return world().getBlockAt(this);
    }

    public Chunk getChunk() {
        // Requires the world to be a StandInWorld; any other World implementation gives
        // ClassCastException, where Bukkit asks the world for the chunk directly.
        return ((StandInWorld) world()).getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
    }

    /**
     * Goes through getChunk and so shares its StandInWorld requirement; Bukkit calls
     * world.isChunkLoaded with the chunk coordinates instead.
     */
    public boolean isChunkLoaded() {
        return getChunk().isLoaded();
    }

    public boolean createExplosion(float power, boolean setFire, boolean breakBlocks) {
        return world().createExplosion(this, power, setFire, breakBlocks);
    }

    public Collection<Entity> getNearbyEntities(double x, double y, double z) {
        return world().getNearbyEntities(this, x, y, z);
    }

    public Collection<LivingEntity> getNearbyLivingEntities(double radius) {
        return getNearbyEntitiesByType(LivingEntity.class, radius);
    }

    public Collection<Player> getNearbyPlayers(double radius) {
        return getNearbyEntitiesByType(Player.class, radius);
    }

    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, double radius) {
        return getNearbyEntitiesByType(clazz, radius, radius, radius);
    }

    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, double xzRadius,
            double yRadius) {
        return getNearbyEntitiesByType(clazz, xzRadius, yRadius, xzRadius);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> Collection<T> getNearbyEntitiesByType(Class<? extends T> clazz, double xRadius,
            double yRadius, double zRadius) {
        Class<?> type = clazz == null ? Entity.class : clazz;
        Collection<T> out = new ArrayList<>();
        for (Entity e : getNearbyEntities(xRadius, yRadius, zRadius)) {
            if (type.isInstance(e)) out.add((T) e);
        }
        return out;
    }

    private World world() {
        if (world == null) throw new IllegalStateException("Location has no world: " + this);
        return world;
    }

    private static String worldName(World w) {
        return w.getName();
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location l && Objects.equals(world, l.world)
                && Double.doubleToLongBits(x) == Double.doubleToLongBits(l.x)
                && Double.doubleToLongBits(y) == Double.doubleToLongBits(l.y)
                && Double.doubleToLongBits(z) == Double.doubleToLongBits(l.z)
                && Float.floatToIntBits(yaw) == Float.floatToIntBits(l.yaw)
                && Float.floatToIntBits(pitch) == Float.floatToIntBits(l.pitch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : worldName(world)) + ",x=" + x + ",y=" + y + ",z=" + z
                + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
