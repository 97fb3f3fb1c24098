/*
 * Routes entity damage events. Plain damage shields players in a safe zone from explosions and
 * fire, and hands mob damage to the entity manager. Entity-on-entity damage logs combat, sends
 * player hits on armor stands to the prop manager, and then branches into bullet or melee
 * handling. Bullets are snowballs tracked by entity id in the guns manager's uniqueIds map; a hit
 * consumes the entry, cancels the event and applies damage computed here. Melee hits share the
 * guns manager's meleeLocked set with a repeating task that unlocks the player once the attack
 * cooldown is full, and armor comes from ZEEquipmentsManager's per-player equipment inventories.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.Chunk;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Snowball;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.gun.bullet.BodyPart;
import privomex.zombieracore.managers.item.bases.gun.bullet.Bullet;
import privomex.zombieracore.managers.item.bases.gun.bullet.BulletResult;
import privomex.zombieracore.managers.item.bases.melee.MeleeItemBase;
import privomex.zombieracore.managers.item.stats.StatType;
import privomex.zombieracore.managers.item.stats.ZEBonusStats;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.ItemUtils;

public class EntityDamageHandler {

    public void handleEntityDamage(EntityDamageEvent event) {
        // Only explosion and fire causes on a player are checked here; every other cause, and
        // every non-player, falls through to the mob check.
        if (event.getEntity() instanceof Player player && (event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION) ||
                event.getCause().equals(EntityDamageEvent.DamageCause.BLOCK_EXPLOSION) ||
                event.getCause().equals(EntityDamageEvent.DamageCause.FIRE) ||
                event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK))) {
            if (ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).isInSafeZone()) {
                event.setCancelled(true);
                return;
            }
        }

        // Reached by every event not cancelled above, including players outside a safe zone, but
        // only Mob entities are passed on.
        if (event.getEntity() instanceof Mob)
            ZombiEraCore.getEntityManager().handleEntityDamageEvent(event);
    }

    public void handleEntityDamageByEntity(EntityDamageByEntityEvent event) {
        Entity damager = event.getDamager();

        // Attacker and victim are both logged when they are players, before any cancellation
        // check, so even hits cancelled elsewhere are logged.
        if (event.getDamager() instanceof Player){
            Player player = (Player) event.getDamager();
            ZombiEraCore.getCombatLogManager().logCombat(player);
        }

        if (event.getEntity() instanceof Player) {
            Player player = (Player) event.getEntity();
            ZombiEraCore.getCombatLogManager().logCombat(player);
        }

        // A player hitting an armor stand is a prop interaction: it returns before any damage
        // logic, whether or not the event is cancelled.
        if (event.getEntity() instanceof ArmorStand armorStand && damager instanceof Player player) {
            ZombiEraCore.getPropManager().onEntityClickEvent(armorStand, player);
            return;
        }

        // Events cancelled by earlier listeners stop here, after combat logging.
        if (event.isCancelled()) return;

        if (event.getEntity() instanceof LivingEntity entity) {
            if (entity instanceof Player player)
                handlePlayerDamage(event, player, damager);

            // handlePlayerDamage may have cancelled the event for a safe zone, which skips bullet
            // and melee handling.
            if (event.isCancelled()) return;

            // Only snowballs are treated as bullets; any other damager, including other
            // projectiles, takes the melee path.
            if (event.getDamager() instanceof Snowball bullet)
                handleBulletDamage(event, entity, bullet);
            else
                handleMeleeDamage(event, entity, damager);
        }
    }

    private void handlePlayerDamage(EntityDamageByEntityEvent event, Player player, Entity damager) {
        // Inside a safe zone only player and projectile damage is blocked; hits from mobs still go
        // through.
        if (ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).isInSafeZone() &&
                (damager instanceof Player || damager instanceof Projectile)) {
            event.setCancelled(true);
            return;
        }

        // Melee from a non-projectile damager is reported to the health manager unless the player
        // is blocking; the event itself is not changed here.
        if (!(damager instanceof Projectile) && !player.isBlocking())
            ZombiEraCore.ZEPlayerManagers.getHealthManager().entityMeleeHitPlayer(player, damager);
    }

    /**
     * Snowballs whose id is not in uniqueIds are left alone, so the event keeps its normal damage.
     */
    private void handleBulletDamage(EntityDamageByEntityEvent event, LivingEntity entity, Snowball bullet) {
        Integer entityId = bullet.getEntityId();

        if (ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.containsKey(entityId)) {
            Bullet bulletItem = ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.get(entityId);
            // Removing the entry on the first hit means the same bullet id cannot be applied a
            // second time.
            ZombiEraCore.ZEPlayerManagers.getGunsManager().uniqueIds.remove(entityId);

            double totalProtection = 0;

            // Get bullet multiplier
            BulletResult result = bulletItem.getBulletMultiplier(event.getEntity(), event.getDamager(), bulletItem);
            // The gun's shoot handler is told about the hit before armor and damage are worked
            // out.
            bulletItem.gun.getShootHandler().onProjectileHit(entity, result); // on projectile hit

            if (entity instanceof Player player) {
                ZombiEraCore.ZEPlayerManagers.getHealthManager().bulletHitPlayer(player, result);
                ZombiEraCore.getCombatLogManager().logCombat(player);
            }

            // Protection is the equipment value for the body part hit; with no equipment inventory
            // it stays 0.
            if (entity instanceof Player targetPlayer) {
                ZEEquipmentsManager.EquipmentInventory equipInv = ZEEquipmentsManager.playerEquipmentInventories.get(targetPlayer);
                if (equipInv != null) { // Edge case if the player has no equipment
                    equipInv.damageBodyPartEquipment(result.bodyPart); // Damages the body part equipment if it has any

                    // Body parts other than BODY, LEG and HEAD add no protection.
                    switch (result.bodyPart) {
                        case BODY -> totalProtection += equipInv.getChestProtection();
                        case LEG -> totalProtection += equipInv.getLegProtection();
                        case HEAD -> totalProtection += equipInv.getHeadProtection();
                    }
                }
            }

            // Cancelling stops the snowball's own damage; entity.damage below applies the computed
            // amount instead.
            event.setCancelled(true); // Cancel event to prevent further processing

            // Get bonus damage
            String damageStr = ZEBonusStats.getBonusValue(bulletItem.gunItem, StatType.DAMAGE);
            // The DAMAGE bonus stat, when present, is parsed as a double and added after
            // protection, so armor does not reduce it; e.g. multiplier 10, protection 25 and bonus
            // 2 give 10 * (1 - 25/100) + 2 = 9.5.
            double damageAdjustment = 0.0;
            if (damageStr != null) {
                damageAdjustment = Double.parseDouble(damageStr);
            }

            // Calculate and apply final damage
            double finalDamage = result.totalMultiplier * (1 - (totalProtection / 100)) + damageAdjustment;
            System.out.println("Final Damage: " + finalDamage); // (DEBUG)
            // The damage is applied without a source entity.
            entity.damage(finalDamage);

            // If hits armor stand, check if it's present on a prop
            if (entity instanceof ArmorStand) {
                handleArmorStandBulletHit(entity, event, result);
            }
        }
    }
    /**
     * Finds the prop owning the armor stand through the chunk's prop data by entity id and passes
     * the hit to its handler; if the chunk data, prop or handler is missing, nothing happens.
     */
    private void handleArmorStandBulletHit(LivingEntity entity, EntityDamageByEntityEvent event, BulletResult result) {
        Chunk chunk = entity.getChunk();
        ChunkPropsData cpd = ZombiEraCore.getPropManager().getChunkPropsData(chunk.getX(), chunk.getZ(), chunk.getWorld());
        if (cpd != null) {
            PropData pd = cpd.findPropByEntityId(entity.getEntityId());
            if (pd != null) {
                PropHandler handler = pd.prop.getPropHandler();
                if (handler != null) {
                    handler.onBulletHit(event.getDamager(), result, pd);
                }
            }
        }
    }
    private void handleMeleeDamage(EntityDamageByEntityEvent event, LivingEntity entity, Entity damager) {
        // Player attackers go through item and cooldown handling; for other damagers only hits on
        // players are handled, with chest protection applied.
        if (damager instanceof Player player) {
            handlePlayerHitsEntity(event, entity, player);
        } else if (damager instanceof Entity && entity instanceof Player playerEntity) {
            handleEntityHitsPlayer(event, playerEntity);
        }
    }
    /**
     * A melee-locked player still reaches the entity manager but the hit is cancelled; otherwise
     * the item hit, the victim's protection and then the lock run in that order.
     */
    private void handlePlayerHitsEntity(EntityDamageByEntityEvent event, LivingEntity entity, Player player) {
        PlayerInventory playerInv = player.getInventory();
        ItemStack item = playerInv.getItemInMainHand();

        // Is the player melee locked? If yes, cancel everything
        if (ZombiEraCore.ZEPlayerManagers.getGunsManager().meleeLocked.contains(player)) {
            ZombiEraCore.getEntityManager().handleEntityDamageByEntityEvent(event);
            event.setCancelled(true);
            return;
        }

        // Check if the item has custom model data
        if (item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData()) {
            handleMeleeItemHit(event, entity, player, item);
        }

        // If the entity hit is a player, apply armor protection
        if (entity instanceof Player playerDamaged) {
            applyPlayerProtection(event, playerDamaged);
        }

        // Lock the player if not already melee locked
        if (!ZombiEraCore.ZEPlayerManagers.getGunsManager().meleeLocked.contains(player)) {
            // Runs even when a broken item cancelled the event above, so the cooldown and the
            // entity manager call still happen.
            initiateMeleeCooldown(event, player);
        }
    }
    /**
     * Only items whose custom model data id maps to a MeleeItemBase in the item manager are
     * handled.
     */
    private void handleMeleeItemHit(EntityDamageByEntityEvent event, LivingEntity entity, Player player, ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        int id = meta.getCustomModelData();
        ItemBase base = ZombiEraCore.getItemManager().getItemBase(id);

        if (base instanceof MeleeItemBase meleeItemBase) {
            // Slow down attack speed during the melee cooldown
            player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(0.5);

            // Handle durability reduction on hit
            Integer durabilityNow = ItemUtils.getDurability(item);

            // Missing or zero durability means the item is broken: the hit is cancelled with a
            // message and sound, and no durability or bonus stats apply, though attack speed was
            // already lowered above.
            if (durabilityNow == null || durabilityNow == 0) {
                // Item is broken
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Item is broken!", 5);
                ZombiEraCore.getSoundManager().playSound(player, "melee_broken");
                event.setCancelled(true);
                return;
            }

            // Let the melee item react to the hit
            meleeItemBase.playerHitsEntity(player, entity);

            // Reduce durability
            durabilityNow -= 1;
            // Durability drops by one per landed hit, e.g. 3 becomes 2; once it reaches 0 the next
            // hit counts as broken.
            ItemUtils.setDurability(item, durabilityNow); // updated durability

            // Apply bonus item stats to the event
            ZEBonusStats.editEntityDamageByEntityEvent(event, item);
            // Logs the damage after bonus stats have edited the event.
            ZombiEraCore.debugInfo("Damage: " + event.getDamage());
        }
    }
    /**
     * Reduces player-on-player melee damage by the victim's chest protection, with a floor of 1,
     * so even protection of 100 leaves 1 damage; only body equipment wears.
     */
    private void applyPlayerProtection(EntityDamageByEntityEvent event, Player playerDamaged) {
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(playerDamaged);
        if (equipmentInventory != null) {
            event.setDamage(Math.max(event.getDamage() * (1 - (equipmentInventory.getChestProtection() / 100)), 1)); // Apply protection modifier
            equipmentInventory.damageBodyPartEquipment(BodyPart.BODY); // Damage the body part equipment
        }
    }

    /**
     * Polls every 5 ticks; once getAttackCooldown() reports exactly 1, attack speed goes back to
     * 4.0, a sound plays, the lock is released and the task stops.
     */
    private void initiateMeleeCooldown(EntityDamageByEntityEvent event, Player player) {
        ZombiEraCore.ZEPlayerManagers.getGunsManager().meleeLocked.add(player);
        ZombiEraCore.getEntityManager().handleEntityDamageByEntityEvent(event);

        new BukkitRunnable() {
            @Override
            public void run() {
                if (player.getAttackCooldown() == 1) {
                    player.getAttribute(Attribute.GENERIC_ATTACK_SPEED).setBaseValue(4.0);
                    player.playSound(player.getLocation(), Sound.UI_TOAST_IN, 1, 0.2f);
                    ZombiEraCore.ZEPlayerManagers.getGunsManager().meleeLocked.remove(player);
                    cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 5);
    }

    /**
     * Used for non-player attackers hitting a player: the same chest-protection cut with a floor
     * of 1 and body equipment wear as player hits.
     */
    private void handleEntityHitsPlayer(EntityDamageByEntityEvent event, Player player) {
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);

        if (equipmentInventory != null) {
            event.setDamage(Math.max(event.getDamage() * (1 - (equipmentInventory.getChestProtection() / 100)), 1)); // Apply protection modifier
            equipmentInventory.damageBodyPartEquipment(BodyPart.BODY); // Damage the body part equipment
        }

        // Called after the damage is reduced, so the entity manager sees the protected amount.
        ZombiEraCore.getEntityManager().handleEntityDamageByEntityEvent(event);
    }

}
