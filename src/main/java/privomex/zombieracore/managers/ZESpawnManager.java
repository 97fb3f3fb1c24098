/*
 * Keeps one global spawn and a map of named random spawn points, stores them in spoints.yml in the
 * plugin data folder, and teleports players to them. Only loadSpawns sets configFile, so it must
 * run before any method that reads or writes the file. Each change reloads the YAML from disk,
 * sets or clears one path, and saves it, so memory and file move together. Every teleport goes
 * through tpPlayer, which detaches a passenger first and ignores null players or targets.
 */
package privomex.zombieracore.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZESpawnManager {

    //region Fields
    private Location globalSpawn;
    /**
     * Keys are spawn point names and also serve as YAML path segments under "random.". Only points
     * whose stored world matches the world passed to loadSpawns are ever placed here.
     */
    private final Map<String, Location> randomSpawnPoints = new HashMap<>();
    private File configFile;
    /**
     * Once true, loadGlobalSpawn skips its work, so a later loadSpawns does not replace the global
     * spawn. setGlobalSpawn changes the spawn without touching this flag.
     */
    private boolean globalSpawnLoaded = false;
    //endregion

    //region Public Methods - Spawn Point Management
    public List<String> getRandomSpawnPointsNames() {
        // A new list is built from the key set, so a caller that edits the result does not change
        // the stored points.
        return new ArrayList<>(this.randomSpawnPoints.keySet());
    }

    /**
     * Returns false for a null name, a null player or a name that is not loaded, and true after
     * the teleport call.
     */
    public boolean spawnPlayerAtRandomSpawn(String randomSpawnPoint, Player player) {
        if (randomSpawnPoint == null || player == null
                || !this.randomSpawnPoints.containsKey(randomSpawnPoint)) {
            return false;
        }

        tpPlayer(player, this.randomSpawnPoints.get(randomSpawnPoint));
        return true;
    }

    public boolean removeRandomSpawnPoint(String randomSpawnPoint) {
        if (randomSpawnPoint == null
                || !this.randomSpawnPoints.containsKey(randomSpawnPoint)) {
            return false;
        }

        // Remove from memory
        this.randomSpawnPoints.remove(randomSpawnPoint);

        // Remove from config
        YamlConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);
        // Setting the name's path to null drops the whole subsection, which holds x, y, z and
        // world.
        config.set("random." + randomSpawnPoint, null);
        saveConfigSafely(config);

        return true;
    }

    /**
     * Existing names are rejected, so a point is never overwritten. Only x, y, z and world go to
     * the file; the in-memory copy keeps yaw and pitch, but after a reload they are read back as
     * 0.
     */
    public boolean addRandomSpawnPoint(String spawnPointName, Player player) {
        if (spawnPointName == null || player == null
                || this.randomSpawnPoints.containsKey(spawnPointName)) {
            return false;
        }

        Location spawnLocation = player.getLocation();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);

        config.set("random." + spawnPointName + ".x", spawnLocation.getX());
        config.set("random." + spawnPointName + ".y", spawnLocation.getY());
        config.set("random." + spawnPointName + ".z", spawnLocation.getZ());
        config.set("random." + spawnPointName + ".world", spawnLocation.getWorld().getName());

        saveConfigSafely(config);
        // The map receives a clone, so it holds its own Location separate from the one used for
        // the file write.
        this.randomSpawnPoints.put(spawnPointName, spawnLocation.clone());

        return true;
    }

    /**
     * A null player is ignored. The in-memory spawn is updated even if the save fails, because
     * save errors are only logged.
     */
    public void setGlobalSpawn(Player player) {
        if (player == null) return;

        this.globalSpawn = player.getLocation();
        YamlConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);

        config.set("global.spawn.x", this.globalSpawn.getX());
        config.set("global.spawn.y", this.globalSpawn.getY());
        config.set("global.spawn.z", this.globalSpawn.getZ());
        config.set("global.spawn.world", this.globalSpawn.getWorld().getName());

        saveConfigSafely(config);
    }
    //endregion

    //region Public Methods - Teleportation
    public void loadSpawns(World world) {
        this.configFile = new File(ZombiEraCore.instance.getDataFolder(), "spoints.yml");

        // A missing or unreadable file loads no spawns at all. createDefaultConfig writes only
        // when it can create the file, so an existing but unreadable file is left as it is.
        if (!this.configFile.exists() || !this.configFile.canRead()) {
            createDefaultConfig();
            return;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);
        loadGlobalSpawn(config);
        loadRandomSpawns(config, world);
    }

    public void tpPlayer(Player player, Location target) {
        if (player == null || target == null) {
            return;
        }

        // Dismount any passenger before teleporting
        Entity passenger = player.getPassenger();
        if (passenger != null) {
            player.removePassenger(passenger);
        }

        // Teleport the player
        player.teleport(target, PlayerTeleportEvent.TeleportCause.COMMAND);
    }

    /**
     * If the global spawn was never set or its world was not found, globalSpawn is null and
     * tpPlayer returns without teleporting.
     */
    public void spawnPlayerAtSpawn(Player player) {
        tpPlayer(player, this.globalSpawn);
    }

    public boolean spawnPlayerRandom(Player player) {
        if (this.randomSpawnPoints.isEmpty() || player == null) {
            return false;
        }

        List<Location> spawnList = new ArrayList<>(this.randomSpawnPoints.values());
        // The index is drawn from 0 up to size minus one; with three points, the indices are 0, 1
        // or 2.
        Location randomSpawn = spawnList.get(MiscUtils.globalRandom.nextInt(0, spawnList.size()));
        tpPlayer(player, randomSpawn);
        return true;
    }
    //endregion

    //region Private Helper Methods
    private void saveConfigSafely(YamlConfiguration config) {
        try {
            config.save(this.configFile);
        } catch (IOException e) {
            ZombiEraCore.debugInfo("Error saving spawn configuration: " + e.getMessage());
        }
    }

    private void loadGlobalSpawn(YamlConfiguration config) {
        if (this.globalSpawnLoaded) return;

        String worldName = config.getString("global.spawn.world");
        // A missing coordinate reads as 0.0, because getDouble falls back to that value.
        Double x = config.getDouble("global.spawn.x");
        Double y = config.getDouble("global.spawn.y");
        Double z = config.getDouble("global.spawn.z");

        // When the world is missing or not loaded, the flag stays false, so the next loadSpawns
        // tries again.
        World world = worldName == null ? null : Bukkit.getWorld(worldName);
        if (world != null) {
            this.globalSpawn = new Location(world, x, y, z);
            this.globalSpawnLoaded = true;
        } else {
            ZombiEraCore.debugInfo("Global spawn world not found: " + worldName);
        }
    }

    private void loadRandomSpawns(YamlConfiguration config, World world) {
        ConfigurationSection section = config.getConfigurationSection("random");

        // Without a "random" section or a world, nothing is loaded and any points already in the
        // map stay.
        if (section == null || world == null) return;

        // Only the direct children, which are the spawn names, are listed; their x, y, z and world
        // entries are read by path below.
        for (String key : section.getKeys(false)) {
            String spawnWorld = config.getString("random." + key + ".world");

            // A point with no stored world compares unequal and is skipped. Points for other
            // worlds stay in the file untouched.
            if (!world.getName().equals(spawnWorld)) continue;

            double x = config.getDouble("random." + key + ".x");
            double y = config.getDouble("random." + key + ".y");
            double z = config.getDouble("random." + key + ".z");

            // put replaces an entry with the same name, so a repeated load refreshes the
            // coordinates. Names deleted from the file by hand stay in memory.
            this.randomSpawnPoints.put(key, new Location(world, x, y, z));
        }
    }

    /**
     * Writes defaults only when createNewFile actually created the file. The default random point
     * goes to the file but not to the map, so random spawning finds no points until the next load.
     * Bukkit.getWorld returns null when no world named "world" is loaded.
     */
    private void createDefaultConfig() {
        try {
            if (this.configFile.createNewFile()) {
                YamlConfiguration config = new YamlConfiguration();

                // Set defaults
                config.set("global.spawn.x", 0.0);
                config.set("global.spawn.y", 0.0);
                config.set("global.spawn.z", 0.0);
                config.set("global.spawn.world", "world");

                config.set("random.default.x", 0.0);
                config.set("random.default.y", 0.0);
                config.set("random.default.z", 0.0);
                config.set("random.default.world", "world");

                saveConfigSafely(config);

                // Set in-memory values
                this.globalSpawn = new Location(Bukkit.getWorld("world"), 0.0, 0.0, 0.0);
            }
        } catch (IOException e) {
            ZombiEraCore.debugInfo("Error creating default spawn config: " + e.getMessage());
        }
    }
    //endregion
}
