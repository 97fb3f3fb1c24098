package privomex.zombieracore.managers.entity;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.entity.handlers.Blinder;
import privomex.zombieracore.managers.entity.handlers.Boomer;
import privomex.zombieracore.managers.entity.handlers.Clicker;
import privomex.zombieracore.managers.entity.handlers.Electrified;
import privomex.zombieracore.managers.entity.handlers.Enraged;
import privomex.zombieracore.managers.entity.handlers.Exploder;
import privomex.zombieracore.managers.entity.handlers.FastWalker;
import privomex.zombieracore.managers.entity.handlers.Jumper;
import privomex.zombieracore.managers.entity.handlers.Lifter;
import privomex.zombieracore.managers.entity.handlers.MummifiedEagle;
import privomex.zombieracore.managers.entity.handlers.Pyromancer;
import privomex.zombieracore.managers.entity.handlers.RadioactiveWalker;
import privomex.zombieracore.managers.entity.handlers.RatLover;
import privomex.zombieracore.managers.entity.handlers.Sentinel;
import privomex.zombieracore.managers.entity.handlers.Siren;
import privomex.zombieracore.managers.entity.handlers.TankWalker;
import privomex.zombieracore.managers.entity.handlers.Thief;
import privomex.zombieracore.managers.entity.handlers.UndeadWolf;
import privomex.zombieracore.managers.entity.handlers.Walker;
import privomex.zombieracore.managers.item.ZERarityDropManager;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.player.states.PlayerStats;
import privomex.zombieracore.managers.spawners.LocalSpawnerItem;
import privomex.zombieracore.managers.zones.ConfigZone;
import privomex.zombieracore.managers.zones.ZoneTypes;
import privomex.zombieracore.misc.utils.MiscUtils;

/**
 * Entity Management System for ZombiEra
 * 
 * This is the core manager for entity-related functionality in the ZombiEra
 * plugin.
 * It handles:
 * - Entity spawning and lifecycle management
 * - Custom zombie behavior through entity handlers
 * - Player-specific entity tracking and limits
 * - Rarity-based drops
 * - Barbed wire damage
 * - Entity death and damage handling
 * 
 * Architecture:
 * - Entity handlers implement custom behavior for each zombie type
 * - Background tasks manage spawning, barbed wire damage and cleanup
 * - Spawn pools can be global or per configured zone
 * 
 */
public class ZEEntityManager {

    // ================================
    // CONSTANTS AND CONFIGURATION
    // ================================

    /**
     * Duration in ticks for barbed wire slowness effect
     * 10 ticks = 0.5 seconds of slowness when hitting barbed wire
     */
    private static final int BARBED_WIRE_SLOWNESS_DURATION_TICKS = 10;

    /**
     * Maximum distance (blocks) from a death location within which players
     * get the kill tracked
     * Entities killed within this radius count toward spawn limits
     */
    private static final int ENTITY_KILL_DISTANCE_BLOCKS = 30;

    /**
     * Extra room allowed in kill tracking above the entity limit
     * No new kills are tracked once the count reaches (max_entities + buffer)
     */
    private static final int ENTITY_KILL_BUFFER_SIZE = 2;

    /**
     * Minimum distance from player for entity spawning
     * Prevents entities from spawning too close to players
     */
    private static final int SPAWN_DISTANCE_MIN_BLOCKS = 12;

    /**
     * Additional random range added to minimum spawn distance
     * Final spawn distance = MIN_DISTANCE + random(0, RANGE)
     */
    private static final int SPAWN_DISTANCE_RANGE_BLOCKS = 23;

    /**
     * Vertical offset for item drops to prevent them from spawning in blocks
     * 0.5 blocks above entity death location
     */
    private static final double DROP_HEIGHT_OFFSET = 0.5;

    // ================================
    // MANAGER DATA STRUCTURES
    // ================================

    /**
     * Tracks all registered ZombiEra entities by their entity ID
     * Maps entity ID (Integer) to entity directory name (String)
     * Used to identify which entities are custom ZombiEra entities
     */
    private final Map<Integer, String> livingEntities = new HashMap<>();

    /**
     * Complete registry of all available entity types in the system
     * Maps entity directory name to EntityBase configuration objects
     */
    public Map<String, EntityBase> zwEntities = new HashMap<>();

    /**
     * Maps custom handler keys to their corresponding EntityHandler implementations
     */
    public Map<String, EntityHandler> entityHandlers = new HashMap<>();

    /**
     * Tracks living entities per player for spawn management
     * Used to enforce per-player entity limits
     */
    public Map<Player, List<LivingEntity>> perPlayerEntities = new HashMap<>();

    /**
     * Tracks recent entity kills per player
     * Recent kills count toward the player's entity limit
     */
    public Map<Player, List<LocalDateTime>> playerLastKills = new HashMap<>();

    /**
     * Ticks each tracked entity has spent beyond the despawn distance of every player
     */
    private final Map<Integer, Integer> farEntityTicks = new HashMap<>();

    // ================================
    // SPAWN MANAGEMENT FIELDS
    // ================================

    /**
     * Global spawn pool for entities that can spawn naturally
     * Maps directory name to EntityBase for entities marked as globalSpawn
     */
    private final Map<String, EntityBase> globalSpawnEntities = new HashMap<>();

    /**
     * Weighted spawn threshold list for random entity selection
     * Entities with higher spawn weights appear more frequently
     */
    private final List<EntityBase> globalSpawnEntitiesThreshold = new ArrayList<>();

    /**
     * Random number generator for spawn selection and placement
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * Initializes the entity management system
     * 
     * This constructor sets up:
     * 1. Custom entity behavior handlers
     * 2. Background task systems for entity management
     */
    public ZEEntityManager() {
        // Handlers are registered before the tasks start, so the first task run can already
        // resolve handler keys. ZombiEraCore.instance must be set before construction because the
        // timers are scheduled on it.
        registerEntityHandlers();
        startBackgroundTasks();
    }

    /**
     * Registers all custom entity behavior handlers with the system
     * 
     * Handlers are referenced by string keys in entity configurations.
     */
    private void registerEntityHandlers() {
        entityHandlers.put("boomer", new Boomer());
        entityHandlers.put("fastwalker", new FastWalker());
        entityHandlers.put("walker", new Walker());
        entityHandlers.put("mummifiedeagle", new MummifiedEagle());
        entityHandlers.put("tank", new TankWalker());
        entityHandlers.put("undeadwolf", new UndeadWolf());
        entityHandlers.put("blinder", new Blinder());
        entityHandlers.put("lifter", new Lifter());
        entityHandlers.put("radioactive", new RadioactiveWalker());
        entityHandlers.put("ratlover", new RatLover());
        entityHandlers.put("exploder", new Exploder());
        entityHandlers.put("pyromancer", new Pyromancer());
        entityHandlers.put("siren", new Siren());
        entityHandlers.put("thief", new Thief());
        entityHandlers.put("jumper", new Jumper());
        entityHandlers.put("enraged", new Enraged());
        entityHandlers.put("electrified", new Electrified());
        entityHandlers.put("clicker", new Clicker());
        entityHandlers.put("sentinel", new Sentinel());
    }

    // ================================
    // PLAYER LIFECYCLE MANAGEMENT
    // ================================

    /**
     * Initializes kill tracking for a player when they join the server
     * 
     * @param event PlayerJoinEvent containing the joining player
     * 
     *              Creates an empty kill tracking list for the player.
     *              This list stores timestamps of recent kills, which count
     *              toward the player's entity limit.
     */
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Any existing list for this player is replaced with an empty one.
        playerLastKills.put(event.getPlayer(), new ArrayList<>());
    }

    /**
     * Cleans up kill tracking data when a player leaves the server
     * 
     * @param event PlayerQuitEvent containing the leaving player
     */
    public void onPlayerQuit(PlayerQuitEvent event) {
        // After removal, addKillTimestamp skips this player and cleanupExpiredKillTimestamps
        // returns early.
        playerLastKills.remove(event.getPlayer());
    }

    /**
     * Handles player death by resetting their kill tracking
     * 
     * @param event PlayerDeathEvent containing the dying player
     */
    public void onPlayerDeathEvent(PlayerDeathEvent event) {
        List<LocalDateTime> killTimestamps = playerLastKills.get(event.getPlayer());
        if (killTimestamps != null) {
            // Emptying the list frees the kill share of the player's limit at once. The list
            // itself is kept, so later kills are still tracked.
            killTimestamps.clear();
        }
    }

    /**
     * Clears all entity data and spawn thresholds
     */
    public void clear() {
        // Registrations in livingEntities and per-player lists are left in place, so entities
        // spawned earlier stay registered by name across a reload.
        zwEntities.clear();
        globalSpawnEntities.clear();
        globalSpawnEntitiesThreshold.clear();
    }

    /**
     * Gets the entity configuration for a directory name
     * 
     * @param name Directory name identifier of the entity type
     * @return EntityBase for this name, or null if not found
     */
    public EntityBase getEntityBaseByName(String name) {
        return zwEntities.get(name);
    }

    /**
     * Adds a new entity type to the system with the specified configuration
     * 
     * @param dirName       Unique directory name identifier for this entity type
     * @param name          Name of this entity
     * @param vanillaEntity Base Minecraft entity type that will be spawned
     * @param handler       Handler key for entity behavior implementation
     * @param health        Maximum health points for this entity
     * @param clothes       Map of equipment slots to item types for appearance
     * @param globalSpawn   Whether this entity can spawn naturally in the world
     * @param spawnWeight   Weight of this entity in the global spawn pool
     * 
     *                      This method creates the entity configuration and
     *                      registers it with the global spawn pool if enabled.
     */
    public void addEntity(String dirName, String name, String vanillaEntity,
            String handler, Double health, HashMap<String, String> clothes,
            Boolean globalSpawn, Integer spawnWeight) {
        EntityBase entityBase = new EntityBase(dirName, name, handler, vanillaEntity,
                health, clothes, globalSpawn);
        zwEntities.put(dirName, entityBase);

        // Entities without globalSpawn are still registered in zwEntities and can be spawned by
        // name or by zone tables.
        if (globalSpawn) {
            globalSpawnEntities.put(dirName, entityBase);
            addToSpawnThreshold(entityBase, spawnWeight);
        }
    }

    /**
     * Adds an entity to the spawn threshold list with appropriate weighting
     * 
     * @param entityBase     The entity configuration to add to spawn list
     * @param spawnThreshold The weight/threshold for this entity's spawn frequency
     * 
     *                       Higher spawn thresholds result in the entity being
     *                       added multiple times to the threshold list,
     *                       making it more likely to be selected during random
     *                       spawn attempts.
     */
    private void addToSpawnThreshold(EntityBase entityBase, Integer spawnThreshold) {
        // Weight n puts n references into the list. Weights 3 and 1 give a list of 4, so 75% and
        // 25%. A weight of 0 or less adds nothing, and the entity is then never picked from the
        // global pool.
        for (int i = 0; i < spawnThreshold; i++) {
            globalSpawnEntitiesThreshold.add(entityBase);
        }
    }

    /**
     * Gets a random entity from the global spawn pool based on weighted
     * probability
     * 
     * @return Random EntityBase from global spawn pool, or null if none available
     * 
     *         Uses the spawn threshold list to ensure entities with higher weights
     *         appear more frequently in random selection.
     */
    public EntityBase getRandomGlobalEntityBase() {
        // Random.nextInt needs a positive bound, so an empty pool must return null before the
        // call.
        if (globalSpawnEntitiesThreshold.isEmpty()) {
            return null;
        }
        return globalSpawnEntitiesThreshold.get(random.nextInt(globalSpawnEntitiesThreshold.size()));
    }

    /**
     * Registers an entity as a custom ZombiEra entity
     * 
     * @param entityId   Minecraft entity ID to track
     * @param entityName Directory name identifier for the custom entity type
     * 
     *                   Called when a ZombiEra entity is spawned to enable
     *                   custom behaviors, death handling, and drop processing.
     */
    public void registerEntity(Integer entityId, String entityName) {
        // Entity IDs are only valid for the running server, so this map holds live entities only
        // and is never persisted.
        livingEntities.put(entityId, entityName);
    }

    /**
     * Removes an entity from the ZombiEra tracking system
     * 
     * @param entityId Minecraft entity ID to stop tracking
     */
    public void unRegisterEntity(Integer entityId) {
        livingEntities.remove(entityId);
    }

    /**
     * Gets the directory name for a registered ZombiEra entity
     * 
     * @param entityId Minecraft entity ID to look up
     * @return Directory name if this is a ZombiEra entity, null otherwise
     * 
     *         Used by event handlers to determine if an entity should receive
     *         custom treatment rather than vanilla Minecraft behavior.
     */
    public String getRegisteredName(Integer entityId) {
        return livingEntities.get(entityId);
    }

    /**
     * Checks if an entity is a registered ZombiEra entity
     * 
     * @param entityId Minecraft entity ID to check
     * @return true if this is a ZombiEra-managed entity, false otherwise
     */
    public Boolean isRegisteredEntity(Integer entityId) {
        return livingEntities.containsKey(entityId);
    }

    /**
     * Spawns a ZombiEra entity at the specified player's location
     * 
     * @param name   Directory name identifier of the entity type to spawn
     * @param player Player whose location will be used for spawning
     * @return true if entity was successfully spawned, false if entity type not
     *         found
     */
    public boolean summonEntity(String name, Player player) {
        return summonEntity(name, player.getLocation());
    }

    /**
     * Spawns a ZombiEra entity at the specified location
     * 
     * @param name     Directory name identifier of the entity type to spawn
     * @param location World location where the entity should spawn
     * @return true if entity was successfully spawned, false if entity type not
     *         found
     * 
     *         This method handles the entity spawning process:
     *         1. Look up entity configuration
     *         2. Use appropriate handler to spawn the entity
     *         3. Register the entity in the tracking system
     */
    public boolean summonEntity(String name, Location location) {
        EntityBase entityBase = zwEntities.get(name);
        if (entityBase == null) {
            return false;
        }

        // No space check here, unlike tryRandomSpawn. Entities spawned this way are registered but
        // not added to any per-player list, so they never count toward a player's limit.
        LivingEntity entity = entityBase.getEntityHandler().spawnEntity(location, entityBase);
        registerEntity(entity.getEntityId(), name);
        return true;
    }

    /**
     * Spawns a ZombiEra entity if the location has enough room for it
     * 
     * @param entityBase Entity configuration to spawn
     * @param location   Target spawn location
     * @param world      World where spawning will occur
     * @return Spawned LivingEntity if successful, null if there is not enough
     *         space at the location
     */
    public LivingEntity tryRandomSpawn(EntityBase entityBase, Location location, World world) {
        // Types not covered by canSpawn always pass, with no ground or space check.
        if (!canSpawn(entityBase.getEntityType(), location)) {
            return null;
        }

        LivingEntity entity = entityBase.entityHandler.spawnEntity(location, entityBase);
        registerEntity(entity.getEntityId(), entityBase.dirName);
        return entity;
    }

    /**
     * Spawns a ZombiEra entity at a specific location without condition validation
     * 
     * @param entityBase Entity configuration to spawn
     * @param location   Target spawn location
     * @return Spawned LivingEntity instance
     * 
     *         Still registers the entity with the tracking system.
     */
    public LivingEntity spawnEntity(EntityBase entityBase, Location location) {
        // Like summonEntity, this does not add the entity to perPlayerEntities.
        LivingEntity entity = entityBase.entityHandler.spawnEntity(location, entityBase);
        registerEntity(entity.getEntityId(), entityBase.dirName);
        return entity;
    }

    // ================================
    // EVENT HANDLERS
    // ================================

    /**
     * Handles entity target selection events for custom entity AI
     * 
     * @param event      Bukkit event for entity targeting
     * @param entityBase The entity configuration for custom behavior
     * 
     *                   Passes the event to the entity's handler.
     */
    public void handleEntityTargetLivingEntity(EntityTargetLivingEntityEvent event, EntityBase entityBase) {
        entityBase.entityHandler.onEntityTargetLivingEntity(event);
    }

    /**
     * Main entity death handler that processes all entity-related death logic
     * 
     * @param event Bukkit EntityDeathEvent containing death details
     * 
     *              This method orchestrates the complete entity death process:
     *              1. Notify spawner system of entity removal
     *              2. Update player statistics for kills
     *              3. Track kill timestamps for nearby players
     *              4. Process custom item drops
     *              5. Execute custom death behaviors of the entity handler
     *              6. Clean up entity tracking data
     */
    public void handleEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        // Notify spawner system of entity death
        handleSpawnerEntityDeath(entity, event);

        // Check if this is a registered ZombiEra entity
        String dirName = getRegisteredName(entity.getEntityId());
        if (dirName == null) {
            return; // Not a ZombiEra entity, let vanilla handling proceed
        }

        // Process various aspects of the entity death
        updatePlayerStatsOnKill(event);
        trackNearbyPlayerKills(event);
        handleEntityDrops(event, entity, dirName);
        // Runs after the vanilla drops were cleared, so anything the handler puts into the event's
        // drop list is kept.
        handleCustomEntityDeath(event, dirName);

        // Clean up tracking data
        unRegisterEntity(entity.getEntityId());
    }

    /**
     * Notifies the local spawner system when an entity dies
     * 
     * @param entity The entity that died
     * @param event  The death event containing additional information
     */
    private void handleSpawnerEntityDeath(LivingEntity entity, EntityDeathEvent event) {
        LocalSpawnerItem spawner = ZombiEraCore.getLocalSpawnerManager().getSpawnerForEntity(entity);
        if (spawner != null) {
            spawner.entityDeathEvent(event);
        }
    }

    /**
     * Updates player statistics when they kill a zombie
     * 
     * @param event The entity death event containing kill information
     */
    private void updatePlayerStatsOnKill(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer != null) {
            PlayerStats stats = ZombiEraCore.ZEPlayerManagers.getHealthManager()
                    .getPlayerHealth(killer)
                    .getPlayerStats();
            stats.addZombieKill();
        }
    }

    /**
     * Tracks entity kills for nearby players
     * 
     * @param event The entity death event
     * 
     *              Players who are nearby when a player kills a zombie get a
     *              kill timestamp, which counts toward their entity limit
     *              until it expires.
     */
    private void trackNearbyPlayerKills(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        if (killer == null) {
            return; // No player killed this entity
        }

        Location deathLocation = event.getEntity().getLocation();
        boolean isDay = ZombiEraCore.getRealTimeManager().isDay();
        // The limit is read at kill time, so a kill made by day is capped with the day value even
        // if night falls before it expires.
        int maxEntityAmount = isDay ? ZombiEraSettings.ENTITIES_PER_PLAYER_DAY
                : ZombiEraSettings.ENTITIES_PER_PLAYER_NIGHT;

        // Check all players in the same world
        for (Player player : deathLocation.getWorld().getPlayers()) {
            if (isPlayerNearby(player, deathLocation)) {
                addKillTimestamp(player, maxEntityAmount);
            }
        }
    }

    /**
     * Checks if a player is within the kill tracking radius
     * 
     * @param player   Player to check
     * @param location Death location to measure distance from
     * @return true if player is within tracking radius
     */
    private boolean isPlayerNearby(Player player, Location location) {
        // The radius is inclusive: a player exactly 30 blocks away is counted.
        return location.distance(player.getLocation()) <= ENTITY_KILL_DISTANCE_BLOCKS;
    }

    /**
     * Adds a kill timestamp for a player if within tracking limits
     * 
     * @param player           Player to add kill for
     * @param maxEntityAmount  Entity limit for the player
     * 
     *                         No timestamp is added once the list holds
     *                         maxEntityAmount plus the buffer size.
     */
    private void addKillTimestamp(Player player, int maxEntityAmount) {
        List<LocalDateTime> killTimestamps = playerLastKills.get(player);
        if (killTimestamps == null) {
            return;
        }

        // Only track if under the buffer limit
        if (killTimestamps.size() < maxEntityAmount + ENTITY_KILL_BUFFER_SIZE) {
            killTimestamps.add(LocalDateTime.now());
            ZombiEraCore.debugInfo("Added to last kills timestamp for player " + player.getName() + " at "
                    + LocalDateTime.now());
        }
    }

    /**
     * Processes item drops for custom ZombiEra entities using the rarity system
     * 
     * @param event      Entity death event
     * @param entity     The entity that died
     * @param entityName Directory name of the entity type
     * 
     *                   Drops are dropped at a slightly elevated position to prevent
     *                   them from spawning partially inside blocks.
     */
    private void handleEntityDrops(EntityDeathEvent event, LivingEntity entity, String entityName) {
        // Cleared before the drop table lookup, so a ZombiEra entity with no configured drops
        // drops nothing at all.
        event.getDrops().clear(); // Remove default vanilla drops

        // Look up custom drop configuration for this entity type
        ZERarityDropManager.EntityDrop entityDrop = ZombiEraCore.getRarityDropManager().entityDrops.get(entityName);
        if (entityDrop == null) {
            return; // No custom drops configured for this entity
        }

        // Drop items at elevated position to prevent block intersection
        Location dropLocation = entity.getLocation().add(0, DROP_HEIGHT_OFFSET, 0);
        List<ItemStack> drops = entityDrop.getDrops();

        for (ItemStack item : drops) {
            if (item != null) { // Safety check for null items
                entity.getWorld().dropItemNaturally(dropLocation, item);
            }
        }
    }

    /**
     * Executes custom entity-specific death behaviors
     * 
     * @param event      The entity death event
     * @param entityName Directory name of the entity type
     * 
     *                   Passes the death event to the entity's handler.
     */
    private void handleCustomEntityDeath(EntityDeathEvent event, String entityName) {
        EntityBase entityBase = getEntityBaseByName(entityName);
        entityBase.getEntityHandler().defaultOnEntityDeath(event);
    }

    // ================================
    // DAMAGE EVENT HANDLERS
    // ================================

    /**
     * Handles entity-to-entity damage to support custom entity combat behaviors
     * 
     * @param event Bukkit EntityDamageByEntityEvent for combat processing
     * 
     *              Supports both custom ZombiEra entity attacks and player attacks
     *              on custom entities.
     */
    public void handleEntityDamageByEntityEvent(EntityDamageByEntityEvent event) {
        String dirName = getRegisteredName(event.getDamager().getEntityId());

        // The damager is checked first. A ZombiEra entity hitting another ZombiEra entity goes to
        // the attacker's handler only.
        if (dirName != null) {
            // This is a ZombiEra entity attacking something else
            handleEntityAttack(event, dirName);
        } else if (event.getDamager().getType() == EntityType.PLAYER) {
            // This is a player attacking another entity
            handlePlayerAttack(event);
        }
    }

    /**
     * Processes damage dealt by custom ZombiEra entities
     * 
     * @param event      The damage event
     * @param entityName Directory name of the attacking entity type
     */
    private void handleEntityAttack(EntityDamageByEntityEvent event, String entityName) {
        EntityBase entityBase = getEntityBaseByName(entityName);
        entityBase.getEntityHandler().defaultEntityHitsPlayer(event);
    }

    /**
     * Processes player attacks on custom ZombiEra entities
     * 
     * @param event The damage event
     */
    private void handlePlayerAttack(EntityDamageByEntityEvent event) {
        String dirName = getRegisteredName(event.getEntity().getEntityId());
        if (dirName != null) {
            EntityBase entityBase = getEntityBaseByName(dirName);
            entityBase.getEntityHandler().defaultPlayerHitsEntity(event);
        }
    }

    /**
     * Handles general entity damage events for custom entity behaviors
     * 
     * @param event Bukkit EntityDamageEvent
     * 
     *              Passes damage taken by custom ZombiEra entities to their
     *              handler.
     */
    public void handleEntityDamageEvent(EntityDamageEvent event) {
        String dirName = getRegisteredName(event.getEntity().getEntityId());

        if (dirName != null) {
            EntityBase entityBase = getEntityBaseByName(dirName);
            entityBase.getEntityHandler().defaultOnEntityDamage(event);
        }
    }

    // ================================
    // SPAWN VALIDATION
    // ================================

    /**
     * Determines if an entity can safely spawn at the specified location
     * 
     * @param type     Type of Minecraft entity to spawn
     * @param location Proposed spawn location
     * @return true if the location has sufficient space for the entity type
     */
    public boolean canSpawn(EntityType type, Location location) {
        // The first checkBox argument is the X/Z width and the second the height. Listed types get
        // both the ground check and the space check.
        return switch (type) {
            // Small entities (1x1x1 space requirements)
            case BAT, PARROT, CHICKEN, CAT, OCELOT, WOLF, PIG, COD, PUFFERFISH, TROPICAL_FISH, SALMON, TURTLE, RABBIT,
                    DOLPHIN, SQUID, ENDERMITE, SILVERFISH, PHANTOM, GUARDIAN, VEX, SPIDER,
                    CAVE_SPIDER ->
                checkBox(1, 1, location);

            // Medium entities (1x2 space requirements)
            case PLAYER, SHEEP, COW, MUSHROOM_COW, LLAMA, SHULKER, ZOMBIE, HUSK, DROWNED,
                    ILLUSIONER, PILLAGER, CREEPER, BLAZE, EVOKER, VILLAGER, WITCH, VINDICATOR, SNOWMAN,
                    SKELETON, STRAY ->
                checkBox(1, 2, location);

            // Wide entities (2x1 space requirements)
            case PANDA, POLAR_BEAR, HORSE, ELDER_GUARDIAN -> checkBox(2, 1, location);

            // Extensive entities (2x3 space requirements)
            case RAVAGER, WITHER -> checkBox(2, 3, location);

            // Very large entities (3x3 space requirements)
            case SLIME, MAGMA_CUBE -> checkBox(3, 3, location);

            // Boss entities (4x4+ space requirements)
            case GHAST -> checkBox(4, 4, location);
            // A 4 x 4 x 12 scan reads 192 blocks. The ENDER_CRYSTAL case below reads 16 x 16 x 8 =
            // 2048 blocks per attempt.
            case GIANT -> checkBox(4, 12, location);
            case ENDER_CRYSTAL -> checkBox(16, 8, location);

            // Default case - assume spawnable for unknown types
            default -> true;
        };
    }

    /**
     * Checks if a rectangular area is clear of blocks for entity spawning
     * 
     * @param width    Width of the area to check
     * @param height   Height of the area to check
     * @param location Starting corner of the area
     * @return true if the block below is solid and the area is completely clear
     *         of blocks
     * 
     *         Performs a 3D scan of the area to ensure no blocks are present
     *         that would prevent entity spawning or movement.
     */
    public boolean checkBox(int width, int height, Location location) {
        // The block below must be non-empty. Block.isEmpty is true only for air, so liquid
        // underneath counts as ground, while liquid inside the box blocks the spawn.
        if (location.getBlock().getRelative(BlockFace.DOWN).isEmpty()) {
            return false;
        }
        World world = location.getWorld();

        int startX = location.getBlockX();
        int startY = location.getBlockY();
        int startZ = location.getBlockZ();

        // The box spans width blocks on both X and Z and height blocks upward, starting at the
        // block corner rather than centred on it. Example: width 2 and height 1 at block (10, 64,
        // -3) scan X 10 to 11, Y 64 and Z -3 to -2.
        for (int x = startX; x < startX + width; x++) {
            for (int y = startY; y < startY + height; y++) {
                for (int z = startZ; z < startZ + width; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (!block.isEmpty())
                        return false;
                }
            }
        }
        return true;
    }

    // ================================
    // BACKGROUND TASK SYSTEM
    // ================================

    /**
     * Starts all background tasks for entity management
     * 
     * These tasks run continuously while the plugin is active and handle:
     * - Barbed wire damage application
     * - Entity spawning per player
     * - Entity lifecycle management
     */
    private void startBackgroundTasks() {
        startBarbedWireTask();
        startEntityManagementTask();
    }

    /**
     * Creates a background task for barbed wire collision detection and damage
     * 
     * The task runs at regular intervals to check all online players for
     * collision with barbed wire blocks. When players touch barbed wire,
     * they receive damage and optionally slowness.
     */
    private void startBarbedWireTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    handleBarbedWireCollision(player);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, ZombiEraSettings.BARBED_WIRE_UPDATE_TICKS);
    }

    /**
     * Handles collision detection and effects for a single player and barbed wire
     * 
     * @param player Player to check for barbed wire collision
     * 
     *               Applies damage and, if enabled, slowing effects to a player
     *               standing in barbed wire.
     */
    private void handleBarbedWireCollision(Player player) {
        Location location = player.getLocation();
        Material blockType = location.getWorld().getBlockAt(location).getType();

        // Material.valueOf throws IllegalArgumentException if the configured name is not a
        // Material constant. The block checked is the one containing the player's feet.
        if (blockType != Material.valueOf(ZombiEraSettings.BARBED_WIRE_BLOCK)) {
            return; // Not touching barbed wire
        }

        player.damage(ZombiEraSettings.BARBED_WIRE_DAMAGE);

        if (ZombiEraSettings.BARBED_WIRE_SLOWNESS) {
            applyBarbedWireEffects(player);
        }
    }

    /**
     * Applies movement impairment effects to players touching barbed wire
     * 
     * @param player Player to apply effects to
     */
    private void applyBarbedWireEffects(Player player) {
        int amplifier = ZombiEraSettings.BARBED_WIRE_SLOWNESS_MULTIPLIER;
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.SLOW, BARBED_WIRE_SLOWNESS_DURATION_TICKS, amplifier));
        // push the player downwards
        player.setVelocity(new org.bukkit.util.Vector(0, -1, 0));
    }

    /**
     * Creates the main entity management background task
     * 
     * This task handles:
     * - Expiry of recent kill timestamps
     * - Automatic entity spawning for each player
     * - Cleanup of invalid or dead entities
     * - Per-player entity tracking
     */
    private void startEntityManagementTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Only players that already have an entry in perPlayerEntities get spawning and
                // cleanup. processPlayerEntities changes only the lists, never this map's keys,
                // which HashMap.forEach requires.
                perPlayerEntities.forEach(ZEEntityManager.this::processPlayerEntities);
            }
        }.runTaskTimer(ZombiEraCore.instance, 1, ZombiEraSettings.ENTITY_MANAGER_UPDATE_TICKS);
    }

    /**
     * Processes entity management tasks for a single player
     * 
     * @param player   Player to process
     * @param entities List of entities associated with this player
     * 
     *                 This method handles the lifecycle management
     *                 for all entities associated with a specific player.
     */
    private void processPlayerEntities(Player player, List<LivingEntity> entities) {
        // Remove invalid or dead entities
        removeInvalidEntities(entities);

        // Remove entities that stayed too far from every player
        despawnFarEntities(entities);

        // Apply barbed wire damage to zombies if configured
        handleBarbedWireDamageForEntities(entities);

        // Clean up old kill timestamps
        cleanupExpiredKillTimestamps(player);

        // Attempt to spawn new entities if conditions are met
        if (shouldSpawnNewEntity(player, entities)) {
            attemptEntitySpawn(player, entities);
        }
    }

    /**
     * Removes entities that are no longer valid or have died
     * 
     * @param entities List to clean up
     */
    private void removeInvalidEntities(List<LivingEntity> entities) {
        entities.removeIf(entity -> !entity.isValid() || entity.isDead());
    }

    /**
     * Removes entities that stayed farther than the despawn distance from every player for the despawn delay
     *
     * @param entities List to clean up
     */
    private void despawnFarEntities(List<LivingEntity> entities) {
        entities.removeIf(entity -> {
            // Any player within the despawn distance resets the far counter. The entity then needs
            // the whole delay again before it can be removed.
            if (!entity.getLocation().getNearbyPlayers(ZombiEraSettings.ENTITY_MANAGER_DESPAWN_DISTANCE).isEmpty()) {
                farEntityTicks.remove(entity.getEntityId());
                return false;
            }
            // The counter grows by ENTITY_MANAGER_UPDATE_TICKS on each run because this runs once
            // per task period, so it approximates elapsed ticks. With a period of 20 and a delay
            // of 200, an entity is removed on its tenth run in a row with no player in range.
            int ticks = farEntityTicks.merge(entity.getEntityId(), ZombiEraSettings.ENTITY_MANAGER_UPDATE_TICKS, Integer::sum);
            if (ticks < ZombiEraSettings.ENTITY_MANAGER_DESPAWN_DELAY) {
                return false;
            }
            // The counter is dropped and the entity unregistered before removal, so neither
            // farEntityTicks nor livingEntities keeps an entry for an ID that no longer exists.
            farEntityTicks.remove(entity.getEntityId());
            unRegisterEntity(entity.getEntityId());
            entity.remove();
            return true;
        });
    }

    /**
     * Applies barbed wire damage to zombie entities if configured
     * 
     * @param entities List of entities to check for barbed wire interaction
     * 
     *                 This can be disabled in configuration so that barbed wire
     *                 only damages players.
     */
    private void handleBarbedWireDamageForEntities(List<LivingEntity> entities) {
        if (ZombiEraSettings.BARBED_WIRE_DAMAGE_PLAYER_ONLY) {
            return; // Configuration disables entity barbed wire damage
        }

        Material barbedWireMaterial = Material.valueOf(ZombiEraSettings.BARBED_WIRE_BLOCK);
        // Example: a base damage of 2.0 with a multiplier of 1.5 deals 3.0 to entities.
        double entityDamage = ZombiEraSettings.BARBED_WIRE_DAMAGE * ZombiEraSettings.BARBED_WIRE_DAMAGE_ZOMBIE_MULTIPLIER;

        // Entities are only damaged on the entity manager period, not the barbed wire period.
        // Unlike players, they get no downward push.
        for (LivingEntity entity : entities) {
            Location entityLocation = entity.getLocation();

            if (entityLocation.getWorld().getBlockAt(entityLocation).getType() == barbedWireMaterial) {
                entity.damage(entityDamage);

                if (ZombiEraSettings.BARBED_WIRE_SLOWNESS) {
                    entity.addPotionEffect(
                            new PotionEffect(PotionEffectType.SLOW, BARBED_WIRE_SLOWNESS_DURATION_TICKS, ZombiEraSettings.BARBED_WIRE_SLOWNESS_MULTIPLIER));
                }
            }
        }
    }

    /**
     * Removes old kill timestamps
     * 
     * @param player Player whose kill timestamps should be cleaned up
     * 
     *               Kills older than the configured safety delay no longer
     *               count toward the player's entity limit.
     */
    private void cleanupExpiredKillTimestamps(Player player) {
        List<LocalDateTime> killTimestamps = playerLastKills.get(player);
        if (killTimestamps == null) {
            return;
        }

        LocalDateTime now = LocalDateTime.now();
        // Only timestamps strictly before the cutoff are removed. With a delay of 60 seconds, a
        // kill 61 seconds old is dropped and one exactly 60 seconds old still counts.
        LocalDateTime cutoffTime = now.minusSeconds(ZombiEraSettings.ENTITIES_PER_PLAYER_KILL_SAFETY_DELAY);

        killTimestamps.removeIf(timestamp -> {
            boolean expired = timestamp.isBefore(cutoffTime);
            if (expired) {
                ZombiEraCore.debugInfo(String.format("Removed last kill timestamp for player %s", player.getName()));
            }
            return expired;
        });
    }

    /**
     * Determines if a new entity should be spawned for the player
     * 
     * @param player          Player to check
     * @param currentEntities Current entities associated with player
     * @return true if a new entity should be spawned
     * 
     *         Checks multiple conditions:
     *         - Player is in valid game mode (not spectator/creative)
     *         - Player is not in a safe zone
     *         - Current entities plus recent kills are below the player's limit
     */
    private boolean shouldSpawnNewEntity(Player player, List<LivingEntity> currentEntities) {
        // Ignore players in spectator or creative mode
        if (player.getGameMode() == GameMode.SPECTATOR || player.getGameMode() == GameMode.CREATIVE) {
            return false;
        }

        // Check if player is in a safe zone
        PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        // This checks the player's own position. attemptEntitySpawn separately checks the spawn
        // point.
        if (playerHealth.isInSafeZone()) {
            return false;
        }

        // Entity limit depends on the time of day
        boolean isDay = ZombiEraCore.getRealTimeManager().isDay();
        int maxEntityAmount = isDay ? ZombiEraSettings.ENTITIES_PER_PLAYER_DAY
                : ZombiEraSettings.ENTITIES_PER_PLAYER_NIGHT;

        // Recent kills count toward the limit
        int totalEntities = currentEntities.size() + playerLastKills.get(player).size();
        ZombiEraCore.debugInfo(String.format("Total entities for player %s: %d", player.getName(), totalEntities));

        return totalEntities < maxEntityAmount;
    }

    /**
     * Attempts to spawn a new entity for the specified player
     * 
     * @param player          Player to spawn entity near
     * @param currentEntities List to add spawned entity to
     * 
     *                        Handles entity selection, location calculation, and
     *                        validation to ensure safe and appropriate spawning.
     */
    private void attemptEntitySpawn(Player player, List<LivingEntity> currentEntities) {
        EntityBase entityBase = selectEntityForSpawn(player);
        if (entityBase == null) {
            return;
        }

        Location spawnLocation = calculateSpawnLocation(player);

        // Don't spawn entities in safe zones
        if (ZombiEraCore.getZoneManager().checkForZoneAtLocation(ZoneTypes.SAFE, spawnLocation)) {
            return;
        }

        // At most one spawn attempt per player per task run. A failed space check waits for the
        // next run rather than retrying.
        LivingEntity entity = tryRandomSpawn(entityBase, spawnLocation, player.getWorld());
        if (entity != null) {
            currentEntities.add(entity);
            ZombiEraCore.debugInfo(String.format("Spawned entity %s for player %s",
                    entityBase.dirName, player.getName()));
        }
    }

    /**
     * Selects an appropriate entity type for spawning near the specified player
     * 
     * @param player Player near which entity will spawn
     * @return EntityBase to spawn, or null if none available
     * 
     *         Uses zone-specific spawn tables if player is in a configured zone,
     *         otherwise falls back to global spawn pool.
     */
    private EntityBase selectEntityForSpawn(Player player) {
        PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        ConfigZone lastConfigZone = playerHealth.getLastConfigZone();

        // When the player has a last config zone, only its spawn table is used. A null result from
        // it skips the spawn rather than falling back to the global pool.
        if (lastConfigZone != null) {
            // Use zone-specific spawn table
            return lastConfigZone.getRandomSpawnEntityBase();
        } else {
            // Use global spawn pool
            return getRandomGlobalEntityBase();
        }
    }

    /**
     * Calculates a spawn location near the player
     * 
     * @param player Player to spawn entity near
     * @return Location for entity spawning
     * 
     *         Offsets the player's location on X and Z by the minimum spawn
     *         distance plus a random range, each in a random direction.
     */
    private Location calculateSpawnLocation(Player player) {
        Location spawnLocation = player.getLocation().clone();

        // Calculate random spawn distances
        int distanceX = (SPAWN_DISTANCE_MIN_BLOCKS + random.nextInt(SPAWN_DISTANCE_RANGE_BLOCKS)) * MiscUtils.randomNegativePositiveInt();
        int distanceZ = (SPAWN_DISTANCE_MIN_BLOCKS + random.nextInt(SPAWN_DISTANCE_RANGE_BLOCKS)) * MiscUtils.randomNegativePositiveInt();

        // Add spawn variation to the player's location
        spawnLocation.add(distanceX, 0, distanceZ);

        return spawnLocation;
    }

}
