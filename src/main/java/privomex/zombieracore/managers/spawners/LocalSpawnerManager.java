/*
 * Keeps spawner placements in memory, indexed by name and by chunk, builds them from spawners.yml
 * types and database rows, and ticks the ones whose chunks are loaded. The constructor loads types
 * before placements, because reloadDatabase looks up each row's type in spawnerTypes. addSpawner
 * and deleteSpawner keep both indexes and the database in step. run starts the repeating task that
 * asks getActiveSpawners which spawners to tick. Spawned entities are mapped back to their spawner
 * by entity id through registerEntity and unregisterEntity.
 */
package privomex.zombieracore.managers.spawners;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.misc.utils.ChunkUtils;
import privomex.zombieracore.remote.database.handlers.DBLocalSpawnerHandler;
import privomex.zombieracore.remote.database.views.LocalSpawnerView;

public class LocalSpawnerManager {
    File configFile;
    private final Map<String, LocalSpawnerConfigItem> spawnerTypes = new HashMap<>();
    /**
     * Every loaded placement keyed by its name, including placements whose type is not in
     * spawnerTypes.
     */
    private final Map<String, LocalSpawnerItem> spawnerItems;
    /**
     * Second index from chunk key to a map of spawner name to item; only placements with a known
     * type are put here, so only they can be ticked, and an inner map is dropped once it becomes
     * empty.
     */
    private final Map<String, Map<String, LocalSpawnerItem>> itemsByChunk;
    /**
     * Maps a live entity's numeric id to the spawner that produced it; an entry stays until
     * unregisterEntity removes it.
     */
    private final Map<Integer, LocalSpawnerItem> entityToSpawner = new HashMap<>();

    public void registerEntity(LocalSpawnerItem spawner, LivingEntity entity) {
        entityToSpawner.put(entity.getEntityId(), spawner);
        ZombiEraCore.debugInfo("Spawner entity registered");
    }

    public void unregisterEntity(LivingEntity entity) {
        entityToSpawner.remove(entity.getEntityId());
        ZombiEraCore.debugInfo("Spawner entity unregistered");
    }

    public LocalSpawnerItem getSpawnerForEntity(LivingEntity entity) {
        // Returns null for an entity that was never registered or has already been unregistered.
        return entityToSpawner.get(entity.getEntityId());
    }

    public List<String> getAllSpawnerTypes() {
        // Returns a new list of the type names, so callers can change it without touching the
        // loaded types.
        return new ArrayList<>(spawnerTypes.keySet());
    }

    public LocalSpawnerManager() {
        spawnerItems = new HashMap<>();
        itemsByChunk = new HashMap<>();

        // Order matters: reloadDatabase resolves each row's type through spawnerTypes, so the
        // types must be loaded first.
        reloadConfig();
        reloadDatabase();
    }

    public void reloadConfig() {
        configFile = new File(ZombiEraCore.instance.getDataFolder(), "spawners.yml");
        // Types are cleared before anything is read, so a file without a spawners section leaves
        // no types loaded.
        spawnerTypes.clear();

        if (configFile.exists()) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
            ConfigurationSection configSection = config.getConfigurationSection("spawners");
            if (configSection == null) return;

            for (String spawnerName : configSection.getKeys(false)) {
                // Bukkit's getInt, getDouble and getBoolean return 0, 0.0 and false for missing
                // keys, so an incomplete entry still loads with those values instead of being
                // skipped.
                Integer delayTicks = config.getInt(String.format("spawners.%s.delay-ticks", spawnerName));
                Integer maxEntities = config.getInt(String.format("spawners.%s.max-entities", spawnerName));
                Double radius = config.getDouble(String.format("spawners.%s.radius", spawnerName));
                Boolean spawnAllAtLoad = config.getBoolean(String.format("spawners.%s.spawn-all-at-load", spawnerName));
                Integer safeBonusSecs = config.getInt(String.format("spawners.%s.safe-bonus-secs", spawnerName));

                LocalSpawnerConfigItem configItem = new LocalSpawnerConfigItem(spawnerName, delayTicks, maxEntities, radius, spawnAllAtLoad, safeBonusSecs);

                ConfigurationSection entitiesSection = config.getConfigurationSection(String.format("spawners.%s.entities", spawnerName));
                if (entitiesSection != null) {
                    // Each child key under entities is an entity name, and its weight is passed to
                    // addEntity as read, which is 0 when the weight key is absent.
                    for (String entityName : entitiesSection.getKeys(false)) {
                        Integer weight = config.getInt(String.format("spawners.%s.entities.%s.weight", spawnerName, entityName));
                        configItem.addEntity(entityName, weight);
                    }
                }

                ZombiEraCore.debugInfo(String.format("Loaded spawner: %s", spawnerName));

                spawnerTypes.put(spawnerName, configItem);
            }
        } else {
            // With no file present, an empty spawners.yml is created and saved and no types are
            // loaded, so on first start every database placement is kept without being indexed by
            // chunk or ticked.
            try {
                configFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }

            YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);

            try {
                config.save(configFile);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void run() {
        new BukkitRunnable() {
            @Override
            public void run() {
                List<LocalSpawnerItem> activeSpawners = getActiveSpawners();
                // Runs on the main thread every 10 ticks with no initial delay, and the active
                // list is rebuilt on each run from the chunks loaded at that moment.
                activeSpawners.forEach(spawner -> spawner.tick());
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 10L);
    }

    public void reloadDatabase() {
        Map<String, LocalSpawnerView> views = DBLocalSpawnerHandler.getAllSpawnersMap();

        for (LocalSpawnerView view : views.values()) {
            LocalSpawnerConfigItem configItem = spawnerTypes.get(view.getSpawnerType());
            LocalSpawnerItem item = new LocalSpawnerItem(view, configItem);
            spawnerItems.put(view.getName(), item);
            if (configItem == null) continue; // its type is gone from the config: kept for removal, never ticked

            // Placements are indexed by the chunk that ChunkUtils.chunkKey derives from their
            // stored world, x and z.
            String chunkKey = ChunkUtils.chunkKey(view.getWorld(), view.getX(), view.getZ());
            itemsByChunk.computeIfAbsent(chunkKey, k -> new HashMap<>()).put(view.getName(), item);
        }
    }

    public boolean addSpawner(String name, Location loc, String spawnerType) {
        // Re-adding an existing name replaces it: the old item is stopped and removed from both
        // indexes, using the old view's position because the new location may be in another chunk.
        LocalSpawnerItem oldItem = spawnerItems.get(name);
        if (oldItem != null) {
            oldItem.stop();

            String oldKey = ChunkUtils.chunkKey(oldItem.getView().getWorld(), oldItem.getView().getX(), oldItem.getView().getZ());
            Map<String, LocalSpawnerItem> oldChunkMap = itemsByChunk.get(oldKey);
            if (oldChunkMap != null) {
                oldChunkMap.remove(name);
                if (oldChunkMap.isEmpty()) {
                    itemsByChunk.remove(oldKey);
                }
            }

            spawnerItems.remove(name);
        }

        // The view takes the exact double coordinates and the world name of loc.
        LocalSpawnerView view = new LocalSpawnerView(name, loc.getX(), loc.getY(), loc.getZ(), loc.getWorld().getName(), spawnerType);
        LocalSpawnerConfigItem configItem = spawnerTypes.get(spawnerType);

        // An unknown type returns false before any database write.
        if (configItem == null) {
            ZombiEraCore.debugInfo("Unknown spawner type: " + spawnerType);
            return false;
        }

        // The old row is deleted before the new one is upserted, so a replaced spawner leaves only
        // the new row.
        if (oldItem != null) DBLocalSpawnerHandler.deleteSpawner(oldItem.getView());
        DBLocalSpawnerHandler.upsertSpawner(view);

        LocalSpawnerItem newItem = new LocalSpawnerItem(view, configItem);
        spawnerItems.put(name, newItem);

        String newKey = ChunkUtils.chunkKey(loc);
        itemsByChunk.computeIfAbsent(newKey, k -> new HashMap<>()).put(name, newItem);
        return true;
    }

    public boolean deleteSpawner(String name) {
        // Removing from spawnerItems also serves as the existence check; an unknown name returns
        // false and changes nothing.
        LocalSpawnerItem item = spawnerItems.remove(name);
        if (item == null) return false;

        // The spawner is stopped and its row deleted before the chunk index is cleaned up; the
        // chunk is found from the stored view's position.
        item.stop();

        DBLocalSpawnerHandler.deleteSpawner(item.getView());

        String chunkKey = ChunkUtils.chunkKey(item.getView().getWorld(), item.getView().getX(), item.getView().getZ());
        Map<String, LocalSpawnerItem> chunkMap = itemsByChunk.get(chunkKey);
        if (chunkMap != null) {
            chunkMap.remove(name);
            if (chunkMap.isEmpty()) itemsByChunk.remove(chunkKey);
        }
        return true;
    }

    public List<LocalSpawnerItem> getActiveSpawners() {
        // Scans every loaded chunk of every world. The key is built by hand here and must match
        // the format ChunkUtils.chunkKey produces, or indexed spawners are never found; a chunk at
        // x 3, z -2 in a world named world gives world:3_-2.
        List<LocalSpawnerItem> active = new ArrayList<>();
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                String key = world.getName() + ":" + chunk.getX() + "_" + chunk.getZ();
                Map<String, LocalSpawnerItem> map = itemsByChunk.get(key);
                if (map != null) active.addAll(map.values());
            }
        }
        return active;
    }
}
