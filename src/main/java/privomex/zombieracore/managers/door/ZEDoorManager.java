/*
 * Holds locked doors in a map keyed by "x_y_z_world" strings and mirrors every change to
 * lockeddoors.yml under "doors.<key>". Each write reloads the file from disk, sets paths and
 * saves, so no YAML object is kept between calls. loadDoors sets configFile and must run before
 * any add, remove or update. Lookups accept either half of a two-block door by checking the block
 * above, then the block below. On a right click, an item flagged as a door tool handles the event
 * first; otherwise player doors are gated by their access list.
 */
package privomex.zombieracore.managers.door;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Door;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;

/**
 * Manages locked doors in the game, including keycard-based doors and player-owned doors.
 * Handles persistence, interaction, and access control for different door types.
 */
public class ZEDoorManager {

    //region Constants
    private static final String CONFIG_FILE_NAME = "lockeddoors.yml";
    /**
     * Root section of the file; each door is a child named by its location key.
     */
    private static final String DOORS_SECTION = "doors";

    /**
     * For example, a block at 10, 64, -5 in world "world" gives "10_64_-5_world".
     */
    private static final String POSITION_KEY_FORMAT = "%s_%s_%s_%s";
    private static final String LOCKED_DOOR_MESSAGE = "This door is locked by a player! You don't have an access.";
    private static final String DOOR_OPENED_MESSAGE = "Player door opened.";
    private static final String DOOR_CLOSED_MESSAGE = "Player door closed.";
    /**
     * Passed as the duration argument to the action bar message.
     */
    private static final int ACTION_BAR_DURATION_SECONDS = 5;
    //endregion

    //region Fields
    private final Map<String, ZDoor> lockedDoors = new HashMap<>();
    private File configFile;
    //endregion

    //region Public Methods - Door State Queries
    public boolean doorExists(String locationKey) {
        // Matches the exact key only; unlike getDoor, it does not look at the neighbouring door
        // half.
        return lockedDoors.containsKey(locationKey);
    }

    public boolean doorExists(Block block) {
        String locationKey = getKey(block);
        return lockedDoors.containsKey(locationKey);
    }

    public ZDoor getDoorAtBlock(Block block) {
        String locationKey = getKey(block);
        return lockedDoors.get(locationKey);
    }

    public DoorTypes getDoorType(String locationKey) {
        // Throws NullPointerException for a key that is not registered.
        return lockedDoors.get(locationKey).type;
    }

    /**
     * A door registered on its lower half at y=64 is found when y=65 is clicked: the exact key
     * misses, the block below at y=64 is a Door, and its key matches.
     */
    public ZDoor getDoor(Block block) {
        if (doorExists(block)) {
            return getDoorAtBlock(block);
        }

        Block adjacentBlock = findAdjacentDoorBlock(block);
        if (adjacentBlock != null && doorExists(adjacentBlock)) {
            return getDoorAtBlock(adjacentBlock);
        }

        return null;
    }
    //endregion

    //region Public Methods - Door Management
    public String getKey(Block block) {
        // Uses integer block coordinates, so any Location inside the same block maps to the same
        // key.
        return String.format(POSITION_KEY_FORMAT, block.getX(), block.getY(), block.getZ(), block.getWorld().getName());
    }

    public void loadDoors(World world) {
        initializeConfigFile();

        // A missing file is created empty and nothing is loaded.
        if (!configFile.exists()) {
            createEmptyConfigFile();
            return;
        }

        loadDoorsFromConfig(world);
    }

    /**
     * getDoor also checks the block above and below, so the other half of a door already
     * registered is refused as well. No players list is written for keycard doors.
     */
    public boolean addKeyCardLockedDoor(DoorTypes type, Block block) {
        String locationKey = getKey(block);

        if (getDoor(block) != null) {
            return false;
        }

        Location location = block.getLocation();
        KeyCardDoor keyCardDoor = new KeyCardDoor(location, type);
        lockedDoors.put(locationKey, keyCardDoor);

        saveDoorToConfig(locationKey, block, type, null);
        return true;
    }

    public boolean addPlayerDoor(Block block, Player player) {
        if (getDoor(block) != null) {
            return false;
        }

        String locationKey = getKey(block);
        String playerUUID = player.getUniqueId().toString();

        List<String> allowedPlayers = new ArrayList<>();
        allowedPlayers.add(playerUUID);

        Location location = block.getLocation();
        PlayerDoor playerDoor = new PlayerDoor(location);
        // addAllPlayers is used because addPlayer would call updateDoorData before the door entry
        // exists in the file; saveDoorToConfig writes the list instead.
        playerDoor.addAllPlayers(allowedPlayers);

        lockedDoors.put(locationKey, playerDoor);
        saveDoorToConfig(locationKey, block, DoorTypes.PLAYER, allowedPlayers);
        return true;
    }

    public boolean removeLockedDoor(ZDoor door) {
        return removeLockedDoor(door.location.getBlock());
    }

    public boolean removeLockedDoor(Block block) {
        ZDoor door = getDoor(block);
        if (door == null) {
            return false;
        }

        // The key comes from the door's own location, not from the clicked block, so clicking the
        // other half removes the stored entry.
        String locationKey = getKey(door.location.getBlock());
        lockedDoors.remove(locationKey);
        removeDoorFromConfig(locationKey);
        return true;
    }

    /**
     * Matches only doors the player owns, meaning doors where the player's UUID is at index 0, and
     * not doors where the player is merely allowed.
     */
    public void removeAllDoorsForPlayer(OfflinePlayer offlinePlayer) {
        String playerUUID = offlinePlayer.getUniqueId().toString();
        // Keys are collected first, because removing entries while iterating entrySet would throw
        // ConcurrentModificationException.
        List<String> keysToRemove = new ArrayList<>();

        for (Map.Entry<String, ZDoor> entry : lockedDoors.entrySet()) {
            if (entry.getValue() instanceof PlayerDoor playerDoor) {
                if (playerUUID.equals(playerDoor.getOwnerUUID())) {
                    keysToRemove.add(entry.getKey());
                }
            }
        }

        if (keysToRemove.isEmpty()) {
            return;
        }

        for (String key : keysToRemove) {
            lockedDoors.remove(key);
            removeDoorFromConfig(key);
        }

        // Each removeDoorFromConfig call has already saved; this reloads the file and writes it
        // again.
        saveConfig();
    }

    public void updateDoorData(PlayerDoor door) {
        Block block = door.location.getBlock();
        String locationKey = getKey(block);

        YamlConfiguration config = loadConfig();
        // Writes only the players path. For a door with no entry in the file, this creates an
        // entry that has only players.
        config.set(buildConfigPath(locationKey, "players"), door.allowedPlayersUUIDs);
        saveConfig(config);
    }
    //endregion

    //region Public Methods - Door Interaction
    public void rightClickAtDoor(PlayerInteractEvent event) {
        // Items flagged as door tools take priority and end handling here.
        if (handleDoorItemInteraction(event)) {
            return;
        }

        Player player = event.getPlayer();
        ZDoor door = getDoor(event.getClickedBlock());

        if (door == null) {
            return;
        }

        // Keycard doors get no handling in this method.
        if (door instanceof PlayerDoor playerDoor) {
            handlePlayerDoorInteraction(event, player, playerDoor);
        }
    }
    //endregion

    //region Private Methods - Configuration Management
    private void initializeConfigFile() {
        this.configFile = new File(ZombiEraCore.instance.getDataFolder(), CONFIG_FILE_NAME);
    }

    /**
     * mkdirs creates the data folder if needed. Unlike the spawn and tips files, a failure here is
     * thrown as a RuntimeException.
     */
    private void createEmptyConfigFile() {
        try {
            this.configFile.getParentFile().mkdirs();
            this.configFile.createNewFile();
            YamlConfiguration config = new YamlConfiguration();
            config.save(this.configFile);
        } catch (IOException e) {
            throw new RuntimeException("Failed to create door configuration file", e);
        }
    }

    private void loadDoorsFromConfig(World world) {
        YamlConfiguration config = loadConfig();
        ConfigurationSection doorsSection = config.getConfigurationSection(DOORS_SECTION);

        if (doorsSection == null) {
            return;
        }

        for (String locationKey : doorsSection.getKeys(false)) {
            String doorWorld = config.getString(buildConfigPath(locationKey, "world"));

            // A door with no stored world compares unequal and is skipped, as are doors in other
            // worlds.
            if (!world.getName().equals(doorWorld)) {
                continue;
            }

            loadDoor(config, locationKey, world);
        }
    }

    private void loadDoor(YamlConfiguration config, String locationKey, World world) {
        // Coordinates are read as integers, matching the block coordinates that saveDoorToConfig
        // writes.
        int x = config.getInt(buildConfigPath(locationKey, "x"));
        int y = config.getInt(buildConfigPath(locationKey, "y"));
        int z = config.getInt(buildConfigPath(locationKey, "z"));

        Location location = new Location(world, x, y, z);

        String typeString = config.getString(buildConfigPath(locationKey, "type"));
        // A missing type gives a NullPointerException and an unknown one an
        // IllegalArgumentException, and either one ends the loading loop.
        DoorTypes doorType = DoorTypes.valueOf(typeString.toUpperCase());

        // A door saved under x_y_z, without its world, is saved again under its key
        String key = getKey(location.getBlock());
        // For example, the stored key "10_64_-5" differs from the computed "10_64_-5_world", so
        // the entry is copied to the new key along with its players list if one is set.
        if (!key.equals(locationKey)) {
            saveDoorToConfig(key, location.getBlock(), doorType, config.isSet(buildConfigPath(locationKey, "players")) ? config.getStringList(buildConfigPath(locationKey, "players")) : null);
            // The loop reads keys from the config loaded before the loop began, so rewriting the
            // file here does not change which keys are visited.
            removeDoorFromConfig(locationKey);
        }

        if (doorType == DoorTypes.PLAYER) {
            // The players list is read from the old key in the loaded config, which still holds
            // it, while the door is stored in the map under the computed key.
            loadPlayerDoor(config, locationKey, location);
        } else {
            loadKeyCardDoor(key, location, doorType);
        }
    }

    private void loadPlayerDoor(YamlConfiguration config, String locationKey, Location location) {
        PlayerDoor playerDoor = new PlayerDoor(location);

        if (config.isSet(buildConfigPath(locationKey, "players"))) {
            List<String> playerUUIDs = config.getStringList(buildConfigPath(locationKey, "players"));
            playerDoor.addAllPlayers(playerUUIDs);
        }

        lockedDoors.put(getKey(location.getBlock()), playerDoor);
    }

    private void loadKeyCardDoor(String locationKey, Location location, DoorTypes doorType) {
        KeyCardDoor keyCardDoor = new KeyCardDoor(location, doorType);
        lockedDoors.put(locationKey, keyCardDoor);
    }

    /**
     * A null players list leaves any players entry already in the file unchanged.
     */
    private void saveDoorToConfig(String locationKey, Block block, DoorTypes type, List<String> allowedPlayers) {
        YamlConfiguration config = loadConfig();

        config.set(buildConfigPath(locationKey, "x"), block.getX());
        config.set(buildConfigPath(locationKey, "y"), block.getY());
        config.set(buildConfigPath(locationKey, "z"), block.getZ());
        config.set(buildConfigPath(locationKey, "world"), block.getWorld().getName());
        config.set(buildConfigPath(locationKey, "type"), type.toString());

        if (allowedPlayers != null) {
            config.set(buildConfigPath(locationKey, "players"), allowedPlayers);
        }

        saveConfig(config);
    }

    private void removeDoorFromConfig(String locationKey) {
        YamlConfiguration config = loadConfig();
        // A null property gives "doors.<key>", and setting that path to null deletes the whole
        // door entry.
        config.set(buildConfigPath(locationKey, null), null);
        saveConfig(config);
    }
    //endregion

    //region Private Methods - Helper Methods
    private Block findAdjacentDoorBlock(Block block) {
        // The block above is checked first, so a block with a Door both above and below only
        // reaches the upper one.
        Block upBlock = block.getRelative(BlockFace.UP);
        Block downBlock = block.getRelative(BlockFace.DOWN);

        if (upBlock.getBlockData() instanceof Door) {
            return upBlock;
        }
        if (downBlock.getBlockData() instanceof Door) {
            return downBlock;
        }

        return null;
    }

    /**
     * Returns true only when the main-hand item's CustomModelData maps to a UsableItemBase whose
     * "door" metadata is Boolean TRUE. The item then handles the event, and cancelling it stops
     * the normal door toggle.
     */
    private boolean handleDoorItemInteraction(PlayerInteractEvent event) {
        ItemStack itemInHand = event.getPlayer().getInventory().getItemInMainHand();

        if (!hasCustomModelData(itemInHand)) {
            return false;
        }

        int itemId = itemInHand.getItemMeta().getCustomModelData();
        Object itemBase = ZombiEraCore.getItemManager().getItemBase(itemId);

        if (!(itemBase instanceof UsableItemBase)) {
            return false;
        }

        UsableItemBase usableItemBase = (UsableItemBase) itemBase;
        Object isDoorItem = usableItemBase.getMetaData("door");

        // Boolean.TRUE.equals treats any value that is not Boolean true as false.
        if (isDoorItem == null || !Boolean.TRUE.equals(isDoorItem)) {
            return false;
        }

        usableItemBase.playerItemUseByEvent(event);
        event.setCancelled(true);
        return true;
    }

    private void handlePlayerDoorInteraction(PlayerInteractEvent event, Player player, PlayerDoor playerDoor) {
        // Cancelling stops the door from toggling for players not on the access list.
        if (!playerDoor.isAllowed(player)) {
            event.setCancelled(true);
            ZombiEraCore.playerInfo(player, LOCKED_DOOR_MESSAGE);
            return;
        }

        // The registered block's data is cast to Door, so the stored location must still hold a
        // door block.
        Door blockData = (Door) playerDoor.location.getBlock().getBlockData();
        // The event is not cancelled, so the door toggles after this runs. A door that is open now
        // reports "closed", because the message describes the state after the toggle.
        String statusMessage = blockData.isOpen() ? DOOR_CLOSED_MESSAGE : DOOR_OPENED_MESSAGE;

        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(
                player.getName(),
                statusMessage,
                ACTION_BAR_DURATION_SECONDS
        );
    }

    private boolean hasCustomModelData(ItemStack item) {
        return item != null
                && item.hasItemMeta()
                && item.getItemMeta().hasCustomModelData();
    }

    /**
     * For example, ("10_64_-5_world", "x") gives "doors.10_64_-5_world.x".
     */
    private String buildConfigPath(String locationKey, String property) {
        if (property == null) {
            return String.format("%s.%s", DOORS_SECTION, locationKey);
        }
        return String.format("%s.%s.%s", DOORS_SECTION, locationKey, property);
    }
    //endregion

    //region Private Methods - Configuration I/O
    private YamlConfiguration loadConfig() {
        // Reads the file from disk on every call; nothing is cached.
        return YamlConfiguration.loadConfiguration(this.configFile);
    }

    /**
     * Save failures are thrown as RuntimeException, so the caller's change stays in memory while
     * the file misses it.
     */
    private void saveConfig(YamlConfiguration config) {
        try {
            config.save(this.configFile);
        } catch (IOException e) {
            throw new RuntimeException("Failed to save door configuration", e);
        }
    }

    /**
     * Reloads the file and writes the same contents back.
     */
    private void saveConfig() {
        saveConfig(loadConfig());
    }
    //endregion
}
