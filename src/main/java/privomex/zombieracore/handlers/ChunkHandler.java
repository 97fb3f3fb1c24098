/*
 * Reconciles entities and props with saved state whenever Bukkit loads or unloads a chunk. On load
 * it purges stray entities, respawns known NPC villagers, spawns not-yet-saved props in that chunk
 * and loads the chunk's saved props. On unload it unloads the saved props, then clears remaining
 * entities except a few protected kinds. Prop data for both events comes from the plugin's prop
 * manager, keyed by chunk X, chunk Z and world.
 */
package privomex.zombieracore.handlers;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.NPCBase;
import privomex.zombieracore.managers.props.data.ChunkPropsData;
import privomex.zombieracore.managers.props.data.PropData;

public class ChunkHandler implements Listener {

    private final ChunkEntityManager entityManager;
    private final ChunkPropManager propManager;

    /**
     * The listener is registered before the two helpers are assigned; neither helper keeps any
     * state, so one instance of each serves every chunk.
     */
    public ChunkHandler(ZombiEraCore instance) {
        Bukkit.getPluginManager().registerEvents(this, instance);

        this.entityManager = new ChunkEntityManager();
        this.propManager = new ChunkPropManager();
    }

    @EventHandler()
    public void OnChunkLoad(ChunkLoadEvent event) {
        Chunk chunk = event.getChunk();
        World world = event.getWorld();

        // The lookup may yield null for a chunk without saved props; ChunkPropManager checks for
        // that before using it.
        ChunkPropsData chunkPropsData = ZombiEraCore.getPropManager().getChunkPropsData(chunk.getX(), chunk.getZ(), world);

        // Entities are purged before props load, so only entities already in the chunk are judged
        // here, not anything the props spawn afterwards.
        entityManager.processChunkEntities(chunk);
        propManager.handleChunkPropsOnLoad(chunk, chunkPropsData);
    }

    @EventHandler
    public void onChunkUnload(ChunkUnloadEvent event) {
        Chunk chunk = event.getChunk();
        World world = event.getWorld();

        ChunkPropsData chunkPropsData = ZombiEraCore.getPropManager().getChunkPropsData(chunk.getX(), chunk.getZ(), world);

        // Props are unloaded before the entity sweep; villagers are spared by the sweep so the
        // next load can match them to NPCs by location.
        propManager.handleChunkPropsOnUnload(chunkPropsData);
        entityManager.cleanupChunkEntities(chunk);
    }

    private static class ChunkEntityManager {
        /**
         * Both passes skip these types entirely, so players, item frames and block displays are
         * never removed here.
         */
        private static final EntityType[] EXCLUDED_ENTITY_TYPES = {
            EntityType.PLAYER,
            EntityType.ITEM_FRAME,
            EntityType.BLOCK_DISPLAY
        };

        public void processChunkEntities(Chunk chunk) {
            for (Entity entity : chunk.getEntities()) {
                if (isExcludedEntityType(entity)) continue;
                
                // Armor stands are removed without a registry check, villagers go to NPC matching,
                // and any other entity stays only if its entity ID is registered with the plugin's
                // entity manager.
                if (entity instanceof ArmorStand) entity.remove();
                else if (entity instanceof Villager villager) handleVillagerEntity(villager);
                else if (!ZombiEraCore.getEntityManager().isRegisteredEntity(entity.getEntityId())) entity.remove();
            }
        }

        public void cleanupChunkEntities(Chunk chunk) {
            for (Entity entity : chunk.getEntities()) {
                if (isExcludedEntityType(entity) || entity instanceof Villager) continue;
                entity.remove();
            }
        }

        private boolean isExcludedEntityType(Entity entity) {
            for (EntityType excludedType : EXCLUDED_ENTITY_TYPES) {
                if (entity.getType().equals(excludedType)) return true;
            }
            return false;
        }

        private void handleVillagerEntity(Villager villager) {
            // The match is by the villager's current location, so a villager that has moved away
            // from its NPC's location is treated as unknown and removed.
            NPCBase npc = ZombiEraCore.getNPCManager().getNPCByLocation(villager.getLocation());
            
            if (npc != null) {
                npc.spawn();
                npc.setEquipment();
                ZombiEraCore.debugInfo("Respawned NPC");
            } else {
                villager.remove();
            }
        }
    }

    private static class ChunkPropManager {
        public void handleChunkPropsOnLoad(Chunk chunk, ChunkPropsData chunkPropsData) {
            handleUnsavedProps(chunk);
            if(chunkPropsData != null) chunkPropsData.loadAll();
        }

        public void handleChunkPropsOnUnload(ChunkPropsData chunkPropsData) {
            if(chunkPropsData != null) chunkPropsData.unloadAll();
        }

        private void handleUnsavedProps(Chunk chunk) {
            // Unsaved props have no chunk entry, so every one is checked against this chunk;
            // isSpawned stops a prop from being spawned twice when its chunk reloads.
            for (PropData value: ZombiEraCore.getPropManager().propDataNotSaved) {
                if (value.getLocation().getChunk().equals(chunk)) {
                    if (!value.isSpawned()) value.spawn();
                }
            }
        }
    }
}
