/*
 * Receives Bukkit entity events and hands each one, unchanged, to one of nine specialised handlers
 * chosen by event type. The constructor registers the listener and builds every delegate once, so
 * all events of a type share the same handler instance for the plugin's lifetime. Item spawn and
 * entity drop share the item handler, egg throws and projectile hits share the projectile handler,
 * and both damage events share the damage handler. Cancellation and any other decisions are left
 * entirely to the delegates.
 */
package privomex.zombieracore.handlers;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.handlers.entity.EntityCombustHandler;
import privomex.zombieracore.handlers.entity.EntityDamageHandler;
import privomex.zombieracore.handlers.entity.EntityDeathHandler;
import privomex.zombieracore.handlers.entity.EntityItemHandler;
import privomex.zombieracore.handlers.entity.EntityPotionHandler;
import privomex.zombieracore.handlers.entity.EntityProjectileHandler;
import privomex.zombieracore.handlers.entity.EntitySpawnHandler;
import privomex.zombieracore.handlers.entity.EntityTargetHandler;
import privomex.zombieracore.handlers.entity.EntityTradeHandler;

public class EntitiesHandler implements Listener {
    /**
     * Being public and static, this single map is shared by every instance and reachable from
     * other classes without a handler reference; nothing in this class reads or writes it.
     */
    public static Map<Integer, Integer> uniqueEggIds = new HashMap<>();

    private final EntityDeathHandler deathHandler;
    private final EntityDamageHandler damageHandler;
    private final EntityTargetHandler targetHandler;
    private final EntitySpawnHandler spawnHandler;
    private final EntityItemHandler itemHandler;
    private final EntityProjectileHandler projectileHandler;
    private final EntityPotionHandler potionHandler;
    private final EntityTradeHandler tradeHandler;
    private final EntityCombustHandler combustHandler;

    /**
     * Registration comes first, before the delegates are assigned; each delegate is built with no
     * arguments, so any shared state they need must come from static access rather than from this
     * class.
     */
    public EntitiesHandler(ZombiEraCore instance) {
        Bukkit.getPluginManager().registerEvents(this, instance);

        this.deathHandler = new EntityDeathHandler();
        this.damageHandler = new EntityDamageHandler();
        this.targetHandler = new EntityTargetHandler();
        this.spawnHandler = new EntitySpawnHandler();
        this.itemHandler = new EntityItemHandler();
        this.projectileHandler = new EntityProjectileHandler();
        this.potionHandler = new EntityPotionHandler();
        this.tradeHandler = new EntityTradeHandler();
        this.combustHandler = new EntityCombustHandler();
    }

    /**
     * With no arguments, the annotation uses normal priority and does not ignore cancelled events,
     * so every delegate here also sees events another listener already cancelled.
     */
    @EventHandler
    public void onEntityPotionEffect(EntityPotionEffectEvent event) {
        potionHandler.handlePotionEffect(event);
    }

    @EventHandler
    public void onSpawnItem(ItemSpawnEvent event) {
        itemHandler.handleItemSpawn(event);
    }

    @EventHandler
    public void onEntityDropItem(EntityDropItemEvent event) {
        itemHandler.handleItemDrop(event);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        deathHandler.handleEntityDeath(event);
    }

    @EventHandler()
    public void onEntityTargetLivingEntity(EntityTargetLivingEntityEvent event) {
        targetHandler.handleEntityTarget(event);
    }
    
    @EventHandler
    public void onEggThrow(PlayerEggThrowEvent event) {
        projectileHandler.handleEggThrow(event);
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        projectileHandler.handleProjectileHit(event);
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        spawnHandler.handleEntitySpawn(event);
    }

    /**
     * A hit by another entity is also an EntityDamageEvent, so for such hits both
     * handleEntityDamage and handleEntityDamageByEntity receive the same event.
     */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        damageHandler.handleEntityDamage(event);
    }

    @EventHandler
    public void onVillagerTrade(VillagerAcquireTradeEvent event) {
        tradeHandler.handleVillagerTrade(event);
    }

    /**
     * Runs only for damage caused by another entity; combined with onEntityDamage, the damage
     * handler can see the same hit twice at equal priority.
     */
    @EventHandler
    public void OnEntityHit(EntityDamageByEntityEvent event) {
        damageHandler.handleEntityDamageByEntity(event);
    }

    @EventHandler
    public void onEntityCombust(EntityCombustEvent event) {
        combustHandler.handleEntityCombust(event);
    }
}
