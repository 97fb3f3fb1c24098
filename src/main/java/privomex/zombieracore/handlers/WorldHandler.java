package privomex.zombieracore.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.type.Door;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityBreakDoorEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.managers.door.DoorTypes;
import privomex.zombieracore.managers.door.ZDoor;
import privomex.zombieracore.world.PopulatorData;

/**
 * Listener that also owns the main world reference and a queue of block changes. The constructor
 * registers it and starts two repeating tasks, so build it once per enable.
 */
public class WorldHandler implements Listener {

    // Constants
    private static final String MAIN_WORLD_NAME = "world";
    /**
     * The main world is polled every tick until it is found.
     */
    private static final int WORLD_LOAD_CHECK_INTERVAL_TICKS = 1;
    /**
     * At 20 ticks per second this runs once a second. With the 500 cap below, 2,000 queued blocks
     * take four runs, about four seconds.
     */
    private static final int BLOCK_QUEUE_PROCESS_INTERVAL_TICKS = 20;
    private static final int MAX_BLOCKS_PER_TICK = 500;
    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    private static final int FIRE_EXTINGUISH_DELAY_TICKS = 200;

    // Singleton instance
    public static WorldHandler instance;
    /**
     * Stays null until the polling task finds the main world. The queue processor does nothing
     * while it is null.
     */
    public World WorldInstance;
    /**
     * Synchronized list, so other code may add entries while the processor takes snapshots of it.
     */
    public List<PopulatorData.DefaultBlockData> blockQueue;

    /**
     * Constructs the WorldHandler, registers event listeners, and initializes the handler.
     *
     * @param plugin The ZombiEraCore plugin instance.
     */
    public WorldHandler(ZombiEraCore plugin) {
        // Register event listeners
        Bukkit.getPluginManager().registerEvents(this, plugin);
        // Initialize the WorldHandler
        initialize();
    }

    // --- Event Handlers ---

    /**
     * Prevents falling blocks from changing state, avoiding unwanted terrain changes.
     *
     * @param event The EntityChangeBlockEvent triggered when an entity changes a block's state.
     */
    @EventHandler
    public void onEntityBlockChangeEvent(EntityChangeBlockEvent event) {
        // A falling block would otherwise place itself as a block where it lands.
        if (event.getEntity().getType() == EntityType.FALLING_BLOCK)
            event.setCancelled(true);
    }

    /**
     * Cancels weather changes not initiated by the plugin, preventing default weather behavior.
     *
     * @param event The WeatherChangeEvent triggered when the weather changes.
     */
    @EventHandler
    public void onWeatherChangeEvent(WeatherChangeEvent event) {
        if (event.getCause() != WeatherChangeEvent.Cause.PLUGIN)
            event.setCancelled(true);
    }

    /**
     * Cancels all block burning; if the igniting block is fire, it is set to air after a delay.
     *
     * @param event The BlockBurnEvent triggered when a block burns.
     */
    @EventHandler
    public void onFireSpread(BlockBurnEvent event) {
        // Only a fire source is scheduled for removal. The burn itself is cancelled in every case
        // below.
        if (event.getIgnitingBlock().getType() == Material.FIRE) {
            // Schedule a task to remove the fire block after a delay.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // Checked again because the block may have changed during the delay, and any
                    // non-fire block must be left alone.
                    if (event.getIgnitingBlock().getType() == Material.FIRE)
                        event.getIgnitingBlock().setType(Material.AIR);
                }
            }.runTaskLater(ZombiEraCore.instance, FIRE_EXTINGUISH_DELAY_TICKS);
        }
        event.setCancelled(true);
    }

    /**
     * Cancels the spread of vines.
     *
     * @param event The BlockSpreadEvent triggered when a block spreads.
     */
    @EventHandler
    public void onBlockSpreadEvent(BlockSpreadEvent event) {
        if (event.getSource().getType() == Material.VINE)
            event.setCancelled(true);
    }

    /**
     * Prevents entities from breaking doors, and instead opens the door if it's closed,
     * unless it is a player door.
     *
     * @param event The EntityBreakDoorEvent triggered when an entity attempts to break a door.
     */
    @EventHandler
    public void onEntityBreakDoorEvent(EntityBreakDoorEvent event) {
        // Cancelled first, so no door is ever broken, including player doors that return below.
        event.setCancelled(true);
        if (event.getBlock().getBlockData() instanceof Door) {
            Door doorBlock = (Door) event.getBlock().getBlockData();
            ZDoor zDoor = ZombiEraCore.getDoorManager().getDoor(event.getBlock());
            // Player doors stay shut; only unregistered doors and other door types are opened.
            if (zDoor != null && zDoor.getType() == DoorTypes.PLAYER)
                return;
            if (!doorBlock.isOpen()) {
                // The change only takes effect once the modified block data is written back on the
                // next line.
                doorBlock.setOpen(true);
                event.getBlock().setBlockData(doorBlock);
            }
        }
    }

    /**
     * Loads various game data, such as doors, spawns, props, zones, NPCs, and loot, when a new world is loaded.
     *
     * @param event The WorldLoadEvent triggered when a new world is loaded.
     */
    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        // Only worlds loaded after this listener was registered reach here.
        World world = event.getWorld();
        ZombiEraCore.getDoorManager().loadDoors(world);
        ZombiEraCore.getSpawnManager().loadSpawns(world);
        ZombiEraCore.getPropManager().loadDataForWorld(world);
        ZombiEraCore.getZoneManager().loadZonesFromFile(world);
        ZombiEraCore.getNPCManager().reloadNPCs(world);
        ZombiEraCore.getLootManager().loadDataFromFile(world);
    }

    /**
     * Initializes the WorldHandler.
     */
    public void initialize() {
        // Set before the tasks start, so they and other code can reach this handler through the
        // static field.
        instance = this;
        // Start the queue at enable; the world load task waits for the main world.
        loadAll();
    }

    /**
     * Loads all necessary data.
     */
    public void loadAll() {
        // The queue must exist before the processor starts, because every run copies it.
        initializeBlockQueue();
        startWorldLoadTask();
        startBlockQueueProcessor();
    }

    /**
     * Initializes the block queue.
     */
    private void initializeBlockQueue() {
        blockQueue = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * Starts a task that periodically checks if the main world has been loaded.
     */
    private void startWorldLoadTask() {
        // First check one tick after start, then every tick until the world exists.
        new BukkitRunnable() {
            @Override
            public void run() {
                WorldInstance = Bukkit.getWorld(MAIN_WORLD_NAME);
                if (WorldInstance != null) {
                    ZombiEraCore.debugInfo("The instance of the World has been loaded!");
                    // Entity cleanup runs once, only at the moment the world is first found.
                    if (ZombiEraSettings.ON_RELOAD_KILL_ENTITIES) {
                        removeAllEntities();
                        ZombiEraCore.debugInfo("All entities removed!");
                    }
                    // Stops polling so cleanup and the debug messages never repeat.
                    cancel(); // Stop the task once the world is found.
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, WORLD_LOAD_CHECK_INTERVAL_TICKS, WORLD_LOAD_CHECK_INTERVAL_TICKS);
    }

    /**
     * Removes all living entities except players and armor stands, clearing the way for a fresh start.
     */
    private void removeAllEntities() {
        // Keeps players, armor stands and any entity whose id the NPC manager tracks. Every other
        // living entity is removed.
        for (Entity entity : WorldInstance.getEntities()) {
            if (entity instanceof LivingEntity &&
                    !(entity instanceof Player) &&
                    !(entity instanceof ArmorStand) &&
                    !ZombiEraCore.getNPCManager().npcList.containsKey(entity.getEntityId())) {
                entity.remove();
            }
        }
    }

    /**
     * Starts a task that periodically processes the block queue.
     */
    private void startBlockQueueProcessor() {
        // First run one tick after start, then every 20 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                // Queued blocks wait until the main world is known.
                if (WorldInstance != null) {
                    processBlockQueue();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, BLOCK_QUEUE_PROCESS_INTERVAL_TICKS);
    }
    /**
     * Processes a portion of the blocks in the queue, setting them in the world.
     */
    private void processBlockQueue() {
        // Snapshot taken so that applying and removing entries never changes the list being
        // iterated. Entries added meanwhile wait for the next run.
        List<PopulatorData.DefaultBlockData> copyBlockQueue = new ArrayList<>(blockQueue); // Create a copy to avoid concurrent modification
        int blocksProcessed = 0;

        for (PopulatorData.DefaultBlockData blockData : copyBlockQueue) {
            // Anything beyond the cap stays queued for the next run.
            if (blocksProcessed >= MAX_BLOCKS_PER_TICK) {
                break; // Limit blocks per run
            }
            blockData.apply(WorldInstance);  // Apply the block data to the world
            // Removes the first equal entry, scanning the list each time, so cost grows with the
            // queue length.
            blockQueue.remove(blockData); // Remove from the original list
            blocksProcessed++;
        }
    }
}
