package privomex.zombieracore.managers.loot;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.player.PlayerInteractEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.ZERarityDropManager;

public class ZELootCrateManager {

	private static final String CONFIG_FILE_PATH = "/data/crates.yml";
	private static final String CRATES_SECTION = "crates";
	/**
	 * Keys read x_y_z_world. Parsing takes only the first three parts, so underscores in world
	 * names are harmless.
	 */
	private static final String POSITION_FORMAT = "%s_%s_%s_%s";
	private static final String COORDINATE_DELIMITER = "_";

	/**
	 * Keyed by position key, so there is one crate per block per world, and adding again replaces
	 * the old crate.
	 */
	public Map<String, LootCrate> lootCrates = new HashMap<>();
	private File configFile;

	// Public API Methods

	/**
	 * Adds a new loot crate and saves it to configuration.
	 * 
	 * @param world     The world containing the crate
	 * @param x         X coordinate of the crate
	 * @param y         Y coordinate of the crate
	 * @param z         Z coordinate of the crate
	 * @param groupName The rarity group for loot generation
	 */
	public void addLootCrate(World world, Integer x, Integer y, Integer z, String groupName) {
		// An unknown group is ignored silently, and nothing is saved.
		if (!isValidRarityGroup(groupName)) {
			return;
		}

		LootCrate lootCrate = createLootCrate(world, x, y, z, groupName);
		lootCrates.put(getPositionKey(world, x, y, z), lootCrate);
		// Adding clears and refills the chest. The same happens for every crate on each load.
		lootCrate.generateLoot(true);

		saveLootCrateToConfig(world, x, y, z, groupName);
	}

	/**
	 * Adds a loot crate without saving to configuration (used during loading).
	 */
	public void addLootCrateNoSave(World world, Integer x, Integer y, Integer z, String groupName) {
		if (!isValidRarityGroup(groupName)) {
			return;
		}

		LootCrate lootCrate = createLootCrate(world, x, y, z, groupName);
		lootCrates.put(getPositionKey(world, x, y, z), lootCrate);
		lootCrate.generateLoot(true);
	}

	/**
	 * Removes the crate from memory only. Its config entry stays, so the crate is loaded again
	 * next time.
	 */
	public void removeCrate(LootCrate crate) {
		lootCrates.remove(getPositionKey(crate.world, crate.x, crate.y, crate.z));
	}

	/**
	 * Removes a loot crate from memory and configuration.
	 * 
	 * @return true if the crate was found and removed, false otherwise
	 */
	public boolean removeCrate(World world, Integer x, Integer y, Integer z) {
		LootCrate crate = getCrate(world, x, y, z);

		if (crate == null) {
			return false;
		}

		removeCrate(crate);
		deleteLootCrateFromConfig(world, x, y, z);
		return true;
	}

	public LootCrate getCrate(World world, Integer x, Integer y, Integer z) {
		return lootCrates.get(getPositionKey(world, x, y, z));
	}

	/**
	 * Loads loot crate data from the configuration file.
	 */
	public void loadDataFromFile(World world) {
		initializeConfigFile();

		if (!configFile.exists()) {
			createEmptyConfigFile();
			return;
		}

		loadCratesFromConfig(world);
	}

	/**
	 * Generates loot when a player interacts with a crate chest, if its respawn time has passed.
	 */
	public void interactWithChestEvent(PlayerInteractEvent event) {
		Block chestBlock = event.getClickedBlock();
		if (chestBlock == null) {
			return;
		}

		// Any interaction with a crate block, whatever the action, attempts generation.
		String positionKey = getPositionKey(chestBlock.getWorld(), chestBlock.getX(), chestBlock.getY(), chestBlock.getZ());
		LootCrate crate = lootCrates.get(positionKey);

		if (crate != null) {
			crate.generateLoot(false);
		}
	}

	public String getPos(World world, Integer x, Integer y, Integer z) {
		return getPositionKey(world, x, y, z);
	}

	// Private Helper Methods

	/**
	 * Initializes the configuration file reference.
	 */
	private void initializeConfigFile() {
		configFile = new File(ZombiEraCore.instance.getDataFolder(), CONFIG_FILE_PATH);
	}

	/**
	 * Creates a new empty configuration file.
	 */
	private void createEmptyConfigFile() {
		try {
			configFile.getParentFile().mkdirs();
			configFile.createNewFile();

			YamlConfiguration config = new YamlConfiguration();
			config.save(configFile);
		} catch (IOException e) {
			throw new RuntimeException("Failed to create loot crates configuration file", e);
		}
	}

	/**
	 * Loads all loot crates from the configuration file.
	 */
	private void loadCratesFromConfig(World world) {
		YamlConfiguration config = loadConfig();
		ConfigurationSection cratesSection = config.getConfigurationSection(CRATES_SECTION);

		if (cratesSection == null) {
			return;
		}

		for (String key : cratesSection.getKeys(false)) {
			if (isForWorld(config, key, world)) {
				loadSingleCrate(config, key, world);
			}
		}
	}

	/**
	 * Checks if a crate configuration is for a specific world.
	 */
	private boolean isForWorld(YamlConfiguration config, String key, World world) {
		// Entries without a world field never match, so they are skipped.
		String configWorld = config.getString(buildConfigPath(key, "world"));
		return world.getName().equals(configWorld);
	}

	/**
	 * Loads a single crate from configuration.
	 */
	private void loadSingleCrate(YamlConfiguration config, String key, World world) {
		String groupName = config.getString(buildConfigPath(key, "group"));
		if (groupName == null) {
			return;
		}

		Coordinates coords = parseCoordinates(key);
		if (coords != null) {
			addLootCrateNoSave(world, coords.x, coords.y, coords.z, groupName);
		}
	}

	/**
	 * Parses coordinates from a position key string.
	 */
	private Coordinates parseCoordinates(String key) {
		try {
			// x_y_z_world, or x_y_z as older files keep it
			String[] parts = key.split(COORDINATE_DELIMITER);
			// Three-part keys are accepted too. The world always comes from the "world" field,
			// never from the key.
			if (parts.length < 3) {
				return null;
			}

			return new Coordinates(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Saves a loot crate to the configuration file.
	 */
	private void saveLootCrateToConfig(World world, Integer x, Integer y, Integer z, String groupName) {
		YamlConfiguration config = loadConfig();
		String positionKey = getPositionKey(world, x, y, z);

		// The file is reloaded before each write, so changes saved elsewhere in between are kept.
		config.set(buildConfigPath(positionKey, "group"), groupName);
		config.set(buildConfigPath(positionKey, "world"), world.getName());

		saveConfig(config);
	}

	/**
	 * Deletes a loot crate from the configuration file.
	 */
	private void deleteLootCrateFromConfig(World world, Integer x, Integer y, Integer z) {
		YamlConfiguration config = loadConfig();
		String positionKey = getPositionKey(world, x, y, z);
		// Also clears the x_y_z form of the entry, but only when its world matches, so an entry
		// for another world is kept.
		String oldPositionKey = String.format("%s_%s_%s", x, y, z);

		// A null property addresses the whole entry, and setting it to null deletes it.
		config.set(buildConfigPath(positionKey, null), null);
		if (isForWorld(config, oldPositionKey, world)) {
			config.set(buildConfigPath(oldPositionKey, null), null);
		}

		saveConfig(config);
	}

	/**
	 * Creates a new LootCrate instance.
	 */
	private LootCrate createLootCrate(World world, Integer x, Integer y, Integer z, String groupName) {
		// Callers check isValidRarityGroup first, so the lookup does not return null here.
		ZERarityDropManager.RarityGroup rarityGroup = ZombiEraCore.getRarityDropManager().groupRarities.get(groupName);
		return new LootCrate(world, x, y, z, rarityGroup);
	}

	/**
	 * Validates if a rarity group exists.
	 */
	private boolean isValidRarityGroup(String groupName) {
		return ZombiEraCore.getRarityDropManager().groupRarities.containsKey(groupName);
	}

	/**
	 * Creates a position key from the world and coordinates.
	 */
	private String getPositionKey(World world, Integer x, Integer y, Integer z) {
		return String.format(POSITION_FORMAT, x, y, z, world.getName());
	}

	/**
	 * Builds a configuration path for YAML access.
	 */
	private String buildConfigPath(String key, String property) {
		if (property == null) {
			return String.format("%s.%s", CRATES_SECTION, key);
		}
		return String.format("%s.%s.%s", CRATES_SECTION, key, property);
	}

	/**
	 * Loads the YAML configuration file.
	 */
	private YamlConfiguration loadConfig() {
		return YamlConfiguration.loadConfiguration(configFile);
	}

	/**
	 * Saves the YAML configuration file.
	 */
	private void saveConfig(YamlConfiguration config) {
		try {
			config.save(configFile);
		} catch (IOException e) {
			throw new RuntimeException("Failed to save loot crates configuration", e);
		}
	}

	// Inner Classes

	/**
	 * Helper class to represent coordinates.
	 */
	private static class Coordinates {
		final int x, y, z;

		Coordinates(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}
	}
}
