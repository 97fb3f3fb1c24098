/*
 * Decides whether a creature may keep the living entity it is about to target. A player target is
 * first dropped when the player is far away or, if the player has an equipment inventory, when the
 * distance falls within the sneak range. A registered custom entity then gets its own handling.
 * Last, a null target or one that is neither a player nor a villager is cancelled. Each stage
 * stops early once the event is cancelled.
 */
package privomex.zombieracore.handlers.entity;

import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;

public class EntityTargetHandler {

	public void handleEntityTarget(EntityTargetLivingEntityEvent event) {
		/*
			Creature and player interaction manager
		 */
		LivingEntity target = event.getTarget();

		if(target instanceof Player player) {
			if(event.getEntity() instanceof Creature creature) {
				if(player.getLocation().distance(creature.getLocation()) > ZombiEraSettings.BULLET_ATTRACTS_ZOMBIES_DISTANCE + 10)
					event.setCancelled(true);

				/*
					Sneak distance check from the player's equipment inventory
				 */
				ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
				if(equipmentInventory != null) {
					double creatureDistance = creature.getLocation().distance(player.getLocation());
					// Creatures within 5 blocks keep their target, and the return also skips the
					// custom-entity and type checks below.
					if(creatureDistance <= 5) {
						return;
					}
					double deltaDistance = creatureDistance  - equipmentInventory.getSneakDistance();
					// This cancels when the distance is at most twice the sneak distance, e.g.
					// sneak 4 and distance 7 gives delta 3, so the target is cancelled, while
					// distance 9 gives delta 5, so it is kept.
					if(deltaDistance <= equipmentInventory.getSneakDistance()) {
						event.setCancelled(true);
					}
				}
			}
		}
		if(event.isCancelled()) return;

		/*
			Registered custom entities handle their own target action
		 */
		String entityName = ZombiEraCore.getEntityManager().getRegisteredName(event.getEntity().getEntityId());
		if(entityName != null) {
			EntityBase base = ZombiEraCore.getEntityManager().getEntityBaseByName(entityName);
			ZombiEraCore.getEntityManager().handleEntityTargetLivingEntity(event, base);
		}
		if(event.isCancelled()) return;

		// The null check short-circuits first, so getTarget() is only read for a non-null target.
		event.setCancelled(target==null || (event.getTarget().getType() != EntityType.PLAYER && event.getTarget().getType() != EntityType.VILLAGER));
	}
}
