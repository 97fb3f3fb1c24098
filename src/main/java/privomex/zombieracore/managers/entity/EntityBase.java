/*
 * Holds one mob definition: its name, a vanilla entity type parsed from text, its maximum health,
 * a handler looked up by name, and armour items built from clothing entries. The constructor turns
 * each clothing value into an item, so the item and entity managers must be ready before any
 * definition is built.
 */
package privomex.zombieracore.managers.entity;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;

public class EntityBase {
	
	String name;
	String handler;
	String vanillaEntity;
	EntityType entityType;
	EntityHandler entityHandler;
	HashMap<String, String> clothes;
	HashMap<String, ItemStack> clothesItems;
	Double health;
	Boolean globalSpawn;
	
	public String dirName;

	public EntityBase(String dirName, String name, String handler, String vanillaEntity, Double health, HashMap<String, String> clothes, Boolean globalSpawn) {
		this.name = name;
		this.handler = handler;
		this.vanillaEntity = vanillaEntity;
		// Upper-cases the text first, so "zombie" becomes ZOMBIE; a name with no matching constant
		// makes valueOf throw.
		this.entityType = EntityType.valueOf(vanillaEntity.toUpperCase());
		this.health = health;
		this.clothes = clothes;
		this.globalSpawn = globalSpawn;
		if(clothes != null) {
			clothesItems = new HashMap<String, ItemStack>();
			clothes.forEach((key, value) -> {
				// Values containing "material." use the part after the first dot, e.g.
				// "material.leather_helmet" gives LEATHER_HELMET; any other value is treated as a
				// custom item name.
				if(value.contains("material.")) clothesItems.put(key, new ItemStack(Material.valueOf(value.split("\\.")[1].toUpperCase())));
				else clothesItems.put(key, ZombiEraCore.getItemManager().getItemBase(value).getItem());
				});
		}
		// Gets null if no handler is registered under this name.
		this.entityHandler = ZombiEraCore.getEntityManager().entityHandlers.get(handler);
	    this.dirName = dirName;
	}
	
	public HashMap<String, ItemStack> getClothesItems() {
		// Returns a shallow copy, so callers can change the map without touching this definition;
		// it is only built when clothes were given, which is why setClothes checks hasClothes
		// first.
		return (HashMap) clothesItems.clone();
	}
	
	public boolean hasClothes() {
	    return clothes != null;
	}
	
	public EntityHandler getEntityHandler() {
		return this.entityHandler;
	}
	
	public String getName() {
		return this.name;
	}
	
	public EntityType getEntityType() {
		return this.entityType;
	}
	
	public Double getMaxHealth() {
		return this.health;
	}

}
