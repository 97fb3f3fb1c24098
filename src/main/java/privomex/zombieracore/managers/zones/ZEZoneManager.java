/*
 * Holds the named zones, places them from zones.yml or from direct calls, writes each one back to
 * zones.yml, and every five ticks updates each zone for each online player. zones maps a dirname
 * to a running ZoneBase, and configZones maps a name to a ConfigZone entity pool that a zone may
 * use. reloadZones stops and clears everything, rereads the file, refills configZones through the
 * config manager, then loads zones for every world; a zone that names a config zone needs that
 * pool to be present already. Every add method starts the zone's behaviour, stores the zone and
 * saves it to zones.yml.
 */
package privomex.zombieracore.managers.zones;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.ZEBossBarManager;
import privomex.zombieracore.managers.zones.types.LivableZone;
import privomex.zombieracore.managers.zones.types.RadiationZone;
import privomex.zombieracore.managers.zones.types.SafeZone;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZEZoneManager {
    private static final String ZONES_ROOT_PATH = "zones";
    /**
     * Labels for each zone type, built once into an unmodifiable EnumMap.
     */
    private final Map<ZoneTypes, String> zoneTypesScoreboardStrings = createZoneTypesScoreboardStrings();

    private static Map<ZoneTypes, String> createZoneTypesScoreboardStrings() {
        Map<ZoneTypes, String> map = new EnumMap<>(ZoneTypes.class);
        map.put(ZoneTypes.RADIATION, ChatColor.YELLOW + "☣" + ChatColor.GREEN + " RADIATION " + ChatColor.YELLOW + "☣");
        map.put(ZoneTypes.SAFE, ChatColor.GREEN + "SAFE");
        map.put(ZoneTypes.NONE, ChatColor.RED + "DANGEROUS");
        map.put(ZoneTypes.LIVABLE, ChatColor.GRAY + "LIVABLE");
        return Collections.unmodifiableMap(map);
    }

    /**
     * Live zones keyed by dirname, which is also their section name under zones in zones.yml.
     */
    private final HashMap<String, ZoneBase> zones;

    //config stuff
    private File configFile;
    private YamlConfiguration config;
    /**
     * Entity pools by name; the add methods that take a configZoneName return false for any name
     * that is not in here.
     */
    private final Map<String, ConfigZone> configZones = new HashMap<>();

    public ZEZoneManager() {
        zones = new HashMap<>();
        initConfigFile();
        loadConfigIntoMemory();
        // The constructor loads the file and starts the player task but places no zones; zones
        // appear only after reloadZones, loadZonesFromFile or an add call.
        run();
    }

    private void initConfigFile() {
        if (configFile == null) {
            configFile = new File(ZombiEraCore.instance.getDataFolder(), "zones.yml");
        }
    }

    private void ensureConfigFileExists() {
        initConfigFile();
        if (configFile.exists()) {
            return;
        }

        // Parent folders are created first because createNewFile cannot create them.
        File parent = configFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        try {
            boolean created = configFile.createNewFile();
            // Failure is logged rather than thrown, so startup continues even when the file could
            // not be created.
            if (!created) {
                ZombiEraCore.instance.getLogger().log(Level.WARNING, "zones.yml file could not be created or already exists.");
            }
        } catch (IOException e) {
            ZombiEraCore.instance.getLogger().log(Level.SEVERE, "Failed to create zones.yml file.", e);
        }
    }

    private void loadConfigIntoMemory() {
        ensureConfigFileExists();
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Loads on first use, so every write path works even if the config has not been read yet.
     */
    private YamlConfiguration getConfig() {
        if (config == null) {
            loadConfigIntoMemory();
        }
        return config;
    }

    private void saveConfig() {
        // Nothing has been loaded, so there is nothing to save.
        if (config == null) {
            return;
        }
        try {
            config.save(configFile);
        } catch (IOException e) {
            ZombiEraCore.instance.getLogger().log(Level.SEVERE, "Failed to save zones.yml configuration.", e);
        }
    }

    /**
     * Writes point1's coordinates, world name, box data and type under zones.<dirname> without
     * saving. requireNonNull throws a NullPointerException for a location with no world, after x,
     * y and z have already been set.
     */
    private void writeBaseZoneConfig(String zoneDirname, ZoneBase zone) {
        Location loc = zone.getPoint1();
        getConfig().set(String.format("%s.%s.x", ZONES_ROOT_PATH, zoneDirname), loc.getX());
        getConfig().set(String.format("%s.%s.y", ZONES_ROOT_PATH, zoneDirname), loc.getY());
        getConfig().set(String.format("%s.%s.z", ZONES_ROOT_PATH, zoneDirname), loc.getZ());
        getConfig().set(String.format("%s.%s.world", ZONES_ROOT_PATH, zoneDirname), Objects.requireNonNull(loc.getWorld()).getName());
        getConfig().set(String.format("%s.%s.boxData", ZONES_ROOT_PATH, zoneDirname), zone.getBoxData());
        getConfig().set(String.format("%s.%s.type", ZONES_ROOT_PATH, zoneDirname), zone.getZoneType().toString());
    }

    public List<ZoneTypes> getLocationZones (Location location) {
        // Collects the distinct types of every zone that contains the location; when nothing
        // matches the list is empty, and NONE is not added.
        List<ZoneTypes> zoneTypesList = new ArrayList<>();

        this.zones.forEach((dirName, zone) -> {
            if(zone.isInZone(location)) {
                if(!zoneTypesList.contains(zone.getZoneType()))
                    zoneTypesList.add(zone.getZoneType());
            }
        });

        return zoneTypesList;
    }

    public Location getRandomLivableZoneLocation() {
        List<LivableZone> livableZones = new ArrayList<>();

        this.zones.forEach((dirName, zone) -> {
            if(zone instanceof LivableZone livableZone) livableZones.add(livableZone);
        });

        if(!livableZones.isEmpty()){
            LivableZone randomLivableZone = livableZones.get(MiscUtils.globalRandom.nextInt(0, livableZones.size()));

            Location zoneLocation = randomLivableZone.getPoint1();
            // A null radius means a box zone. Otherwise the point is offset on x and z only, each
            // by a random fraction of the radius scaled by randomNegativePositiveInt, and point1's
            // y is kept.
            Double zoneRadius = randomLivableZone.getRadius();

            if(zoneRadius == null) {
                // point2 is cloned so that the zone's own corner is not changed.
                Location zoneLocation2 = randomLivableZone.getPoint2().clone();
                return getRandomLocationBetween(zoneLocation, zoneLocation2);
            } else {
                return zoneLocation.add(MiscUtils.globalRandom.nextFloat() * zoneRadius * MiscUtils.randomNegativePositiveInt(), 0, MiscUtils.globalRandom.nextFloat() * zoneRadius * MiscUtils.randomNegativePositiveInt());
            }
        } else {
            // Null when no livable zone exists.
            return null;
        }
    }

    public Location getRandomLocationBetween(Location zoneLocation, Location zoneLocation2) {
        // Picks uniformly inside the box spanned by both corners; for (10,64,0) and (0,70,20),
        // with every draw 0.5, the result is (5,67,10) in the first location's world.
        Random random = new Random();

        double minX = Math.min(zoneLocation.getX(), zoneLocation2.getX());
        double minY = Math.min(zoneLocation.getY(), zoneLocation2.getY());
        double minZ = Math.min(zoneLocation.getZ(), zoneLocation2.getZ());

        double maxX = Math.max(zoneLocation.getX(), zoneLocation2.getX());
        double maxY = Math.max(zoneLocation.getY(), zoneLocation2.getY());
        double maxZ = Math.max(zoneLocation.getZ(), zoneLocation2.getZ());

        double randomX = minX + (maxX - minX) * random.nextDouble();
        double randomY = minY + (maxY - minY) * random.nextDouble();
        double randomZ = minZ + (maxZ - minZ) * random.nextDouble();

        return new Location(zoneLocation.getWorld(), randomX, randomY, randomZ);
    }

    public boolean checkForZoneAtLocation(ZoneTypes type, Location location) {
        return this.getLocationZones(location).contains(type);
    }

    /**
     * Returns the live map, not a copy, so changes made through it skip starting or stopping
     * behaviour and skip zones.yml.
     */
    public HashMap<String, ZoneBase> getAllZones() {
        return zones;
    }

    public List<String> getDirNames() {
        return new ArrayList<>(this.zones.keySet());
    }

    public List<String> getConfigZoneDirNames() {
        return new ArrayList<>(this.configZones.keySet());
    }

    /**
     * Null for any type without an entry in the map.
     */
    public String getZoneTypeScoreboardString(ZoneTypes type) {return this.zoneTypesScoreboardStrings.get(type);}

    private void run(){
        final ZEBossBarManager bossBarManager = ZombiEraCore.getBossBarManager();

        // Runs on the main thread every 5 ticks with no initial delay, updating zones and then
        // showing coordinates for each online player.
        new BukkitRunnable() {
        @Override
            public void run() {
                for(Player player : Bukkit.getOnlinePlayers()){
                    playerCheckForZones(player);
                    bossBarManager.showPlayerCoords(player);
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0L, 5L);
    }

    public void reloadZones() {
        // Every zone is stopped and both maps are emptied before the reread, so zones loaded again
        // under the same dirname are not rejected as duplicates.
        this.zones.forEach((dirName, zone) -> {
            zone.stopBehaviour();
        });

        this.zones.clear();
        this.configZones.clear();

        loadConfigIntoMemory();

        // Config zones are loaded before any zone, because the add methods drop a zone whose
        // configZone name is unknown.
        ZombiEraCore.getZombiEraConfigManager().loadConfigZones();
        Bukkit.getWorlds().forEach(this::loadZonesFromFile);
    }

    public void loadZonesFromFile(World world) {
        YamlConfiguration cfg = getConfig();
        ConfigurationSection configSection = cfg.getConfigurationSection(ZONES_ROOT_PATH);

        if (configSection == null) {
            return;
        }

        // Only entries whose world matches are placed, so this runs once per world; entries
        // without a type or boxData are skipped.
        for (String key : configSection.getKeys(false)) {
            String worldName = cfg.getString(String.format("%s.%s.world", ZONES_ROOT_PATH, key));
            if (worldName == null || !worldName.equals(world.getName())) {
                continue;
            }

            double x = cfg.getDouble(String.format("%s.%s.x", ZONES_ROOT_PATH, key));
            double y = cfg.getDouble(String.format("%s.%s.y", ZONES_ROOT_PATH, key));
            double z = cfg.getDouble(String.format("%s.%s.z", ZONES_ROOT_PATH, key));
            Location loc = new Location(world, x, y, z);

            String typeString = cfg.getString(String.format("%s.%s.type", ZONES_ROOT_PATH, key));
            if (typeString == null) {
                continue;
            }
            // valueOf throws IllegalArgumentException for a type name not in ZoneTypes, which ends
            // this loop for all remaining entries.
            ZoneTypes type = ZoneTypes.valueOf(typeString);

            String boxData = cfg.getString(String.format("%s.%s.boxData", ZONES_ROOT_PATH, key));
            if (boxData == null) {
                continue;
            }

            String configZonePath = String.format("%s.%s.configZone", ZONES_ROOT_PATH, key);
            // A configZone key that is set but has no string value yields null here and is treated
            // as absent.
            boolean hasConfigZone = cfg.isSet(configZonePath);
            String configZoneName = hasConfigZone ? cfg.getString(configZonePath) : null;

            if (type.equals(ZoneTypes.RADIATION)) {
                // A missing hazardLevel reads as 0.0.
                Double hazardLevel = cfg.getDouble(String.format("%s.%s.hazardLevel", ZONES_ROOT_PATH, key));
                if (hasConfigZone && configZoneName != null) {
                    addRadiationZone(key, loc, boxData, hazardLevel, configZoneName);
                } else {
                    addRadiationZone(key, loc, boxData, hazardLevel);
                }
            } else {
                // A NONE entry also lands in this branch and is rejected by addZone, so it is not
                // placed.
                if (hasConfigZone && configZoneName != null) {
                    // Each add call writes its entry back and saves zones.yml, so loading rewrites
                    // the file once for every zone.
                    addZone(key, type, loc, boxData, configZoneName);
                } else {
                    addZone(key, type, loc, boxData);
                }
            }

            ZombiEraCore.debugInfo("Loaded zone with key: " + key);
        }
    }

    public void addConfigZone(String dirName) {
        // Replaces any pool already stored under this name; zones that already hold the old
        // ConfigZone keep it.
        this.configZones.put(dirName, new ConfigZone(dirName));
    }

    public boolean addZone(String zoneDirname, ZoneTypes zoneType, Location location, String boxData) {
        // Returns false for a dirname already in use or for a type other than SAFE and LIVABLE;
        // radiation zones go through addRadiationZone.
        if (this.zones.containsKey(zoneDirname)) {
            return false;
        }

        if (!(zoneType == ZoneTypes.SAFE || zoneType == ZoneTypes.LIVABLE)) {
            return false;
        }

        // Zones built here get a null ConfigZone.
        ZoneBase zone = (zoneType == ZoneTypes.SAFE)
                ? new SafeZone(location, boxData, null)
                : new LivableZone(location, boxData, null);
        zone.runBehaviour();
        this.zones.put(zoneDirname, zone);

        writeBaseZoneConfig(zoneDirname, zone);
        saveConfig();
        return true;
    }

    public void addRadiationZone(String zoneDirname, Location location, String boxData, Double hazardLevel) {
        // This variant does not check for an existing dirname; the put replaces any map entry and
        // the same config section is rewritten.
        RadiationZone zone = new RadiationZone(location, boxData, hazardLevel, null);
        zone.runBehaviour();
        this.zones.put(zoneDirname, zone);

        writeBaseZoneConfig(zoneDirname, zone);
        // hazardLevel is written after the base keys and before saving, from the value the zone
        // holds.
        getConfig().set(String.format("%s.%s.hazardLevel", ZONES_ROOT_PATH, zoneDirname), zone.getHazardLevel());
        saveConfig();
    }

    public boolean addZone(String zoneDirname, ZoneTypes zoneType, Location location, String boxData, String configZoneName) {
        // Both of these checks run before the type check, so an unknown config zone returns false
        // even for a valid type.
        if (this.zones.containsKey(zoneDirname) || !this.configZones.containsKey(configZoneName)) {
            return false;
        }

        ConfigZone configZone = this.configZones.get(configZoneName);

        if (!(zoneType == ZoneTypes.SAFE || zoneType == ZoneTypes.LIVABLE)) {
            return false;
        }

        ZoneBase zone = (zoneType == ZoneTypes.SAFE)
                ? new SafeZone(location, boxData, configZone)
                : new LivableZone(location, boxData, configZone);
        zone.runBehaviour();
        this.zones.put(zoneDirname, zone);

        writeBaseZoneConfig(zoneDirname, zone);
        // Stores the ConfigZone's own name so that loadZonesFromFile can link the zone to it
        // again.
        getConfig().set(String.format("%s.%s.configZone", ZONES_ROOT_PATH, zoneDirname), configZone.getDirname());
        saveConfig();
        return true;
    }

    public boolean addRadiationZone(String zoneDirname, Location location, String boxData, Double hazardLevel, String configZoneName) {
        if (this.zones.containsKey(zoneDirname) || !this.configZones.containsKey(configZoneName)) {
            return false;
        }

        ConfigZone configZone = this.configZones.get(configZoneName);

        RadiationZone zone = new RadiationZone(location, boxData, hazardLevel, configZone);
        zone.runBehaviour();
        this.zones.put(zoneDirname, zone);

        writeBaseZoneConfig(zoneDirname, zone);
        getConfig().set(String.format("%s.%s.configZone", ZONES_ROOT_PATH, zoneDirname), configZone.getDirname());
        getConfig().set(String.format("%s.%s.hazardLevel", ZONES_ROOT_PATH, zoneDirname), zone.getHazardLevel());
        saveConfig();
        return true;
    }

    public void printOutZonesToPlayer(Player player){
        // Reports point1 in block coordinates; only radiation zones add their hazard level, read
        // through a cast.
        this.zones.forEach((dirName, zone) -> {
            Location zoneLocation = zone.getPoint1();
            if(zone.getZoneType().equals(ZoneTypes.RADIATION)) {
                ZombiEraCore.playerInfo(player, String.format("Dirname: %s; Type: %s; Location: x%sy%sz%s; Hazard Level: %s", dirName, zone.getZoneType(), zoneLocation.getBlockX(), zoneLocation.getBlockY(), zoneLocation.getBlockZ(), ((RadiationZone) zone).getHazardLevel()));
            } else {
                ZombiEraCore.playerInfo(player, String.format("Dirname: %s; Type: %s; Location: x%sy%sz%s", dirName, zone.getZoneType(), zoneLocation.getBlockX(), zoneLocation.getBlockY(), zoneLocation.getBlockZ()));
            }
        });
    }

    public boolean removeZone(String dirName) {
        if (!this.zones.containsKey(dirName)) {
            return false;  // Zone does not exist
        }

        // Behaviour is stopped before the config is touched; setting the path to null removes the
        // whole zones.<dirName> section, and then the file is saved.
        ZoneBase zone = this.zones.remove(dirName);
        if (zone != null) {
            zone.stopBehaviour();
        }

        getConfig().set(String.format("%s.%s", ZONES_ROOT_PATH, dirName), null);
        saveConfig();

        return true;  // Zone removed successfully
    }

    public void playerCheckForZones(Player player){
        // Called every 5 ticks by the task in run; each zone's updatePlayerZone receives the
        // player whether or not the player is inside that zone.
        this.zones.forEach((dirName, zone) -> {
            zone.updatePlayerZone(player);
        });
    }
}
