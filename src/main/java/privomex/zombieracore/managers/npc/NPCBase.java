package privomex.zombieracore.managers.npc;

import java.util.Collection;
import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.EntityEquipment;

import privomex.zombieracore.ZombiEraCore;

/**
 * An NPC backed by a villager entity. While spawned it is registered in the NPC manager under that
 * entity's id.
 */
public class NPCBase {

    // The title of the inventory
    private final String inventoryTitle;

    // The idName of the NPC
    public String idName;
    public String displayName;

    // The NPCHandler in charge of this NPC
    public NPCHandler npcHandler;

    // The NPCType
    public NPCTypes type;

    // The villager (if not Dead)
    public Villager villager;

    // The location where the NPC is placed
    public Location location;
    /**
     * Maps a slot name ("head", "chest", "leggings" or "boots") to an item id looked up in the
     * item manager.
     */
    public HashMap<String, String> equipment = new HashMap<>();

    public Villager.Profession profession;

    /**
     * @param type        The NPCType
     * @param npcHandler  The NPCHandler
     * @param location    The Location of this NPC
     * @param profession  The Profession of this NPC
     * @param idName      The name for this NPC (has to be unique!)
     * @param displayName The displayName above the head of the NPC
     */
    public NPCBase(String idName, String displayName, NPCTypes type, NPCHandler npcHandler, Location location, Villager.Profession profession) {
        this.idName = idName;
        this.type = type;
        this.npcHandler = npcHandler;
        this.location = location;
        this.displayName = displayName;
        // The title is "NPC<n>" from the manager's counter. getNewId also maps the title to this
        // NPC, so it is registered for inventory clicks at construction, before spawn().
        this.inventoryTitle = ZombiEraCore.getNPCManager().getNewId(this);
        this.profession = profession;
    }

    public String getInventoryTitle() {
        return inventoryTitle;
    }

    /**
     * @return <b>villager</b> The npc VILLAGER instance
     */
    public Villager getVillager() {
        return villager;
    }

    // Returns the id of the Entity
    public Integer getEntityID() {
        // Only valid after spawn(). Before that, villager is null and this throws.
        return villager.getEntityId();
    }

    // Returns true if successful
    public boolean spawn() {

        // Refuses a second spawn while the current villager is alive.
        if (this.villager != null && !this.villager.isDead()) {
            return false;
        }

        // Every villager within one block on each axis is removed, not only ones owned by an NPC,
        // so spawns at this spot never stack.
        Collection<Entity> entities = location.getNearbyEntities(1, 1, 1);
        entities.forEach(entity -> {
            if (entity.getType().equals(EntityType.VILLAGER)) {
                entity.remove();
            }
        });

        this.villager = (Villager) location.getWorld().spawnEntity(location, EntityType.VILLAGER, CreatureSpawnEvent.SpawnReason.CUSTOM);
        this.villager.setProfession(profession);
        // With no AI the villager stays at the saved location. Invulnerable keeps it from being
        // killed.
        this.villager.setAI(false);
        this.villager.setInvulnerable(true);
        this.villager.setCustomNameVisible(true);
        this.villager.setCustomName(this.displayName);
        // Registration has to come after spawnEntity, because the map key is the new entity's id,
        // which changes on every spawn.
        ZombiEraCore.getNPCManager().registerSelf(this);
        return true;
    }

    public void setEquipment() {
        // Does nothing unless a live villager exists.
        if (this.villager == null || this.villager.isDead()) {
            return;
        }
        EntityEquipment villagerEquipment = villager.getEquipment();
        if (equipment.containsKey("head")) {
            villagerEquipment.setHelmet(ZombiEraCore.getItemManager().getItemBase(equipment.get("head")).getItem());
        }
        if (equipment.containsKey("chest")) {
            villagerEquipment.setChestplate(ZombiEraCore.getItemManager().getItemBase(equipment.get("chest")).getItem());
        }
        if (equipment.containsKey("leggings")) {
            villagerEquipment.setLeggings(ZombiEraCore.getItemManager().getItemBase(equipment.get("leggings")).getItem());
        }
        if (equipment.containsKey("boots")) {
            villagerEquipment.setBoots(ZombiEraCore.getItemManager().getItemBase(equipment.get("boots")).getItem());
        }
    }

    // Returns true if the NPC will be killed
    public boolean deSpawn() {
        // Always unregisters. This must happen before remove(), because unregistering reads the
        // entity id from the villager.
        if (this.villager == null || this.villager.isDead()) {
            return false;
        } else {
            ZombiEraCore.getNPCManager().unregisterSelf(this);
            this.villager.remove();
            return true;
        }
    }

    // Returns false if the NPC cannot be found or is already dead, otherwise true.
    // The flag decides whether the NPC is also unregistered from the Hashmap.
    public boolean deSpawn(boolean unregister) {
        if (this.villager == null || this.villager.isDead()) {
            return false;
        } else {
            // Pass false while iterating npcList, then remove the entry through the iterator or
            // clear the map.
            if (unregister) {
                ZombiEraCore.getNPCManager().unregisterSelf(this);
            }
            this.villager.remove();
            return true;
        }
    }

    public NPCTypes getNPCType() {
        return type;
    }

    public NPCHandler getNpcHandler() {
        return npcHandler;
    }
}
