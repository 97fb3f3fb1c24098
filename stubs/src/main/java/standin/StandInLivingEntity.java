// Stand-in for the Minecraft server (Paper API 1.20.x): a living entity (health, effects, attributes, sight). Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    protected double health = 20, maxHealth = 20;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    public boolean ai = true, gliding, invisible, jumping;
    private Player killer;
    protected StandInEntityEquipment equipment;

    public StandInLivingEntity(EntityType type, Location loc) {
        super(type, loc);
        equipment = new StandInEntityEquipment(this);
    }

    @Override
    public double getHealth() {
        return health;
    }

    /** Sets health (capped at the maximum); at 0 the entity dies. */
    @Override
    public void setHealth(double value) {
        if (value < 0 || value > maxHealth) {
            throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + ", was " + value);
        }
        health = value;
        if (health <= 0 && !dead) die();
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double value) {
        // There is no check that the value is positive, and the attribute that getAttribute
        // returns is left alone; Paper rejects a value of 0 or less and sets the max-health
        // attribute's base value.
        maxHealth = value;
        if (health > value) health = value;
    }

    @Override
    public void damage(double amount) {
        if (dead) return;
        // Health drops directly here, with no EntityDamageEvent and no armor or invulnerability,
        // all of which Paper applies.
        health = Math.max(0, health - amount);
        if (health <= 0) die();
    }

    /** Dying: the death event, its remaining drops on the ground, then the entity is gone. */
    protected void die() {
        // Drops start empty here, so only what listeners add falls to the ground; Paper fills them
        // from the loot table first.
        EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>());
        Bukkit.getPluginManager().callEvent(event);
        dropAll(event.getDrops());
        remove();
    }

    protected void dropAll(List<ItemStack> drops) {
        for (ItemStack stack : drops) {
            if (stack != null && stack.getType() != Material.AIR) getWorld().dropItemNaturally(getLocation(), stack);
        }
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    /** Who killed it (the host records the last player who hit it). */
    public void setKiller(Player killer) {
        this.killer = killer;
    }

    @Override
    public boolean addPotionEffect(PotionEffect effect) {
        // The effect is stored directly, replacing any effect of the same type; Paper passes it
        // through EntityPotionEffectEvent, which listeners can cancel.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(effects.values());
    }

    @Override
    public AttributeInstance getAttribute(Attribute attribute) {
        // Any attribute is created the first time it is asked for; Paper returns null for an
        // attribute the entity type does not have.
        return attributes.computeIfAbsent(attribute, StandInAttributeInstance::new);
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public void setAI(boolean ai) {
        this.ai = ai;
    }

    @Override
    public void setGliding(boolean gliding) {
        this.gliding = gliding;
    }

    @Override
    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    @Override
    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public double getEyeHeight() {
        return 0.85 * getHeight();
    }

    @Override
    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    /** Blocks from the eyes along the look direction, ending at the first one not in transparent (null: air). */
    @Override
    public List<Block> getLineOfSight(Set<Material> transparent, int maxDistance) {
        List<Block> blocks = new ArrayList<>();
        Location eye = getEyeLocation();
        Vector dir = eye.getDirection().normalize();
        int limit = Math.min(Math.max(maxDistance, 1), 120);
        for (double d = 0; d <= limit; d += 0.05) {
            Block b = blockAt(eye, dir, d);
            if (b == null) break;
            if (!blocks.isEmpty() && sameBlock(blocks.get(blocks.size() - 1), b)) continue;
            blocks.add(b);
            boolean seeThrough = transparent == null ? b.getType().isAir() : transparent.contains(b.getType());
            if (!seeThrough) break;
        }
        return blocks;
    }

    @Override
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        List<Block> line = getLineOfSight(transparent, maxDistance);
        return line.isEmpty() ? null : line.get(line.size() - 1);
    }

    /** The first solid block along the look direction within maxDistance, with where and through which face. */
    @Override
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        Vector dir = eye.getDirection().normalize();
        Block previous = null;
        for (double d = 0; d <= maxDistance; d += 0.01) {
            Block b = blockAt(eye, dir, d);
            if (b == null) return null;
            if (previous != null && sameBlock(previous, b)) continue;
            if (b.getType().isSolid()) {
                Vector hit = eye.toVector().add(dir.clone().multiply(d));
                return new RayTraceResult(hit, b, faceBetween(b, previous));
            }
            previous = b;
        }
        return null;
    }

    private Block blockAt(Location eye, Vector dir, double d) {
        double y = eye.getY() + dir.getY() * d;
        StandInWorld world = (StandInWorld) getWorld();
        if (y < world.getMinHeight() || y >= world.getMaxHeight()) return null;
        return world.getBlockAt((int) Math.floor(eye.getX() + dir.getX() * d), (int) Math.floor(y),
                (int) Math.floor(eye.getZ() + dir.getZ() * d));
    }

    private static boolean sameBlock(Block a, Block b) {
        return a.getX() == b.getX() && a.getY() == b.getY() && a.getZ() == b.getZ();
    }

    private static BlockFace faceBetween(Block hit, Block from) {
        if (from == null) return null;
        int dx = from.getX() - hit.getX(), dy = from.getY() - hit.getY(), dz = from.getZ() - hit.getZ();
        if (dy > 0) return BlockFace.UP;
        if (dy < 0) return BlockFace.DOWN;
        if (dx > 0) return BlockFace.EAST;
        if (dx < 0) return BlockFace.WEST;
        if (dz > 0) return BlockFace.SOUTH;
        return dz < 0 ? BlockFace.NORTH : null;
    }
}
