/*
 * Defines per-mob behaviour: an implementation spawns a mob from an EntityBase and reacts to its
 * death, damage, hits and targeting. The default-prefixed wrappers run the gore manager's effect
 * first and then the implementation's hook, except damage, which is forwarded directly. setClothes
 * copies a definition's clothing onto armour slots.
 */
package privomex.zombieracore.managers.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.managers.immersion.ZEGoreManager;

public interface EntityHandler {
    
    /**
     * Only these four entity types can be dressed; as an interface field this list is shared by
     * all handlers.
     */
    List<EntityType> validClothEntities = new ArrayList<EntityType>() {
        {
            add(EntityType.ZOMBIE);
            add(EntityType.HUSK);
            add(EntityType.SKELETON);
            add(EntityType.DROWNED);
        }
    };
    
    LivingEntity spawnEntity(Location location, EntityBase mob);
    
    /**
     * Returns false and changes nothing for other entity types or for definitions without clothes.
     * Only the keys head, chest, legs and boots are read, and other keys are ignored. For example,
     * a map holding only head and boots sets the helmet and boots, and the chest and legs slots
     * keep whatever they already had.
     */
    default boolean setClothes(LivingEntity entity, EntityBase entityBase) {
        if (!validClothEntities.contains(entity.getType()) || !entityBase.hasClothes())
            return false;

        HashMap<String, ItemStack> clothes = entityBase.getClothesItems();
        EntityEquipment equipment = entity.getEquipment();

        if (clothes.containsKey("head"))
            equipment.setHelmet(clothes.get("head"));
        if (clothes.containsKey("chest"))
            equipment.setChestplate(clothes.get("chest"));
        if (clothes.containsKey("legs"))
            equipment.setLeggings(clothes.get("legs"));
        if (clothes.containsKey("boots"))
            equipment.setBoots(clothes.get("boots"));
        
        return true;

    }
    
    /**
     * The gore effect runs before the handler's own death hook.
     */
    default void defaultOnEntityDeath(EntityDeathEvent event) {
        ZEGoreManager.onEntityDeath(event);
        onEntityDeath(event);
    }
    
    void onEntityDeath(EntityDeathEvent event);
    void onEntityHitsPlayer(EntityDamageByEntityEvent event);
    void onPlayerHitsEntity(EntityDamageByEntityEvent event);
    
    default void defaultEntityHitsPlayer(EntityDamageByEntityEvent event) {
        ZEGoreManager.onEntityHit(event);
        onEntityHitsPlayer(event);
        
    }
    
    default void defaultPlayerHitsEntity(EntityDamageByEntityEvent event) {
        ZEGoreManager.onEntityHit(event);
        onPlayerHitsEntity(event);
    }
    
    /**
     * Targeting has no gore step; this does nothing unless overridden.
     */
    default void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {}
    
    /**
     * Unlike the hit and death wrappers, damage adds no gore effect.
     */
    default void defaultOnEntityDamage(EntityDamageEvent event) {
        onEntityDamage(event);
    }
    
    void onEntityDamage(EntityDamageEvent event);
}
