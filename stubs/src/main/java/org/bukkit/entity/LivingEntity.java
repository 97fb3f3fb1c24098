// Stand-in for the Minecraft server (Paper API 1.20.x): the LivingEntity interface. Not Paper's code.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attributable;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;

/**
 * Bukkit's LivingEntity is also a ProjectileSource; this stub is not, so launchProjectile is
 * absent.
 */
public interface LivingEntity extends Entity, Damageable, Attributable {
    List<Block> getLineOfSight(Set<Material> transparent, int maxDistance);

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    RayTraceResult rayTraceBlocks(double maxDistance);

    Location getEyeLocation();

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    Player getKiller();

    EntityEquipment getEquipment();

    void setAI(boolean ai);

    void setGliding(boolean gliding);

    void setInvisible(boolean invisible);

    void setJumping(boolean jumping);
}
