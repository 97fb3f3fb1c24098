/*
 * Keeps the registry of spawned villager NPCs and persists their definitions in npcs.yml in the
 * plugin data folder. Trader configs are read from npcs.config.trader and NPC entries from
 * npcs.entity; reloadNPCs rebuilds the NPCs of one world and spawns them, and each spawn reports
 * back through registerSelf so npcList is keyed by live entity id. Every NPC constructor draws a
 * title from getNewId, and onClickInventory routes clicks by that title to the NPC's handler.
 * Handlers and trader configs must be loaded before NPCs are built, which initialize and reload do
 * in that order.
 */
package privomex.zombieracore.managers.npc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Villager;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.util.Vector;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.npc.config.NPCTraderConfig;
import privomex.zombieracore.managers.npc.handlers.AuctionHandler;
import privomex.zombieracore.managers.npc.handlers.TraderHandler;

public class ZENPCManager {

    /**
     * Keyed by the villager's entity id, which is new on every spawn, so an entry is only valid
     * while that villager reference stays unchanged.
     */
    public Map<Integer, NPCBase> npcList = new HashMap<>();
    public Map<NPCTypes, NPCHandler> npcHandlers = new HashMap<>();
    /**
     * Inventory title to owning NPC, filled from NPC constructors; entries are not dropped when an
     * NPC merely despawns.
     */
    public Map<String, NPCBase> inventoryTitles = new HashMap<>();
    public Map<String, NPCTraderConfig> npcTraderConfigMap = new HashMap<>();
    /**
     * Set by reloadNPCConfigs or reloadNPCs; removeNPC and saveNPCToConfig rely on it already
     * being set.
     */
    private File npcConfig;
    /**
     * Running counter behind inventory titles; reset only by reload.
     */
    private Integer count = 0;

    /**
     * Each call yields a fresh title, for example the third NPC built since the last reload gets
     * "NPC3", and maps it to the NPC so clicks can find it.
     */
    public String getNewId(NPCBase npc) {
        count++;
        String id = String.format("NPC" + count);
        inventoryTitles.put(id, npc);
        return id;
    }

    /**
     * Used to get an NPC via his location. This should never be used externally by any tool or plugin.
     *
     * @param location The NPC location
     * @return Returns the found NPC, or null if none is found
     */
    public NPCBase getNPCByLocation(Location location) {
        // Compares with Location.equals, so only an exact match of the stored location is found.
        if (location == null) return null;

        for (NPCBase npc : npcList.values()) {
            if(npc.location.equals(location)) {
                return npc;
            }
        }
        return null;
    }

    public List<String> getIdNamesOfNPCs() {
        List<String> names = new ArrayList<>();
        npcList.values().forEach(npc -> {
            // Several entries can share an idName, so duplicates are skipped here.
            if(!names.contains(npc.idName)) {
                names.add(npc.idName);
            }
        });
        return names;
    }

    public void reloadNPCConfigs() {
        // The default config is put in first, so a section named "default" in the file replaces
        // it.
        NPCTraderConfig defaultConfig = new NPCTraderConfig("default");
        npcTraderConfigMap.put("default", defaultConfig);
        npcConfig = new File(ZombiEraCore.instance.getDataFolder(), "npcs.yml");
        // A missing file is created empty; loading it then finds no trader section and only the
        // default config remains.
        if (!npcConfig.exists()) {
            try {
                npcConfig.createNewFile();
            } catch (IOException e) {
                ZombiEraCore.instance.getLogger().severe("Failed to create npcs.yml: " + e.getMessage());
            }
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(npcConfig);

        ConfigurationSection configSection = config.getConfigurationSection("npcs.config.trader");

        if(configSection == null) return;
        for (String npcConfigId : configSection.getKeys(false)) {
            ConfigurationSection itemsSection = config.getConfigurationSection(String.format("npcs.config.trader.%s.items", npcConfigId));
            NPCTraderConfig traderConfig = new NPCTraderConfig(npcConfigId);
            npcTraderConfigMap.put(npcConfigId, traderConfig);
            // A trader without an items section is still registered, just with no items.
            if(itemsSection == null) continue;
            for(String item : itemsSection.getKeys(false)) {
                // Missing price or slot keys read as 0 through getDouble and getInt.
                Double priceBuy = config.getDouble(String.format("npcs.config.trader.%s.items.%s.price.buy", npcConfigId, item));
                Double priceSell = config.getDouble(String.format("npcs.config.trader.%s.items.%s.price.sell", npcConfigId, item));
                Integer slot = config.getInt(String.format("npcs.config.trader.%s.items.%s.slot", npcConfigId, item));

                traderConfig.addConfiguredItem(item, priceBuy, priceSell, slot);
            }
        }
    }

    public boolean removeNPC(String idName) {
        Iterator<Map.Entry<Integer, NPCBase>> iterator = npcList.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<Integer, NPCBase> entry = iterator.next();
            NPCBase npcBase = entry.getValue();

            // Only the first NPC with this idName is removed; the method returns right after.
            if (npcBase.idName.equals(idName)) {
                // Unregister inventory title
                inventoryTitles.remove(npcBase.getInventoryTitle());
                // The iterator removes the entry, so the NPC must not unregister itself
                npcBase.deSpawn(false);
                iterator.remove();

                // The file is reloaded from disk so the deletion is written against its current
                // contents.
                YamlConfiguration config = YamlConfiguration.loadConfiguration(npcConfig);
                config.set(String.format("npcs.entity.%s", idName), null);
                try {
                    config.save(npcConfig);
                } catch (IOException e) {
                    ZombiEraCore.instance.getLogger().severe("Failed to save after NPC removal: " + e.getMessage());
                }
                return true; // NPC found and removed
            }
        }

        return false; // NPC not found
    }



    public NPCBase createAuction(Location location, String displayName, String idName, Villager.Profession profession) {
        NPCTypes type = NPCTypes.AUCTION;
        // The handler is looked up now, so loadHandlers must have run or the NPC holds null and
        // clicks on it fail.
        NPCBase auction = new NPCBase(idName, displayName, type, npcHandlers.get(NPCTypes.AUCTION), location, profession);
        // Saving happens before spawning, so the definition is stored even if the spawn does not
        // take place.
        saveNPCToConfig(location, displayName, idName, type, profession, null);
        auction.spawn();
        return auction;
    }

    public NPCBase createTrader(Location location, String displayName, String idName, String npcConfigName, Villager.Profession profession) {
        NPCTraderConfig npcConfigInv = npcTraderConfigMap.get(npcConfigName);
        // Fails before anything is built or saved, so an unknown config name leaves no trace.
        if(npcConfigInv == null) {
            throw new IllegalStateException("NPC config not found: " + npcConfigName);
        }
        NPCTypes type = NPCTypes.TRADER;
        NPCBase trader = new NPCTrader(idName, displayName, type, npcHandlers.get(NPCTypes.TRADER), location, npcConfigInv, profession);
        saveNPCToConfig(location, displayName, idName, type, profession, npcConfigName);
        trader.spawn();
        return trader;
    }

    private void saveNPCToConfig(Location loc, String displayName, String idName, NPCTypes type, Villager.Profession profession, String npcConfigName) {
        // Reads the file fresh and rewrites every key of this idName, so saving an existing idName
        // overwrites it.
        YamlConfiguration config = YamlConfiguration.loadConfiguration(npcConfig);
        config.set(String.format("npcs.entity.%s.displayName", idName), displayName);
        config.set(String.format("npcs.entity.%s.type", idName), type.toString());
        config.set(String.format("npcs.entity.%s.profession", idName), profession.toString());
        // Only traders store a config name; auctions pass null.
        if(npcConfigName != null) {
            config.set(String.format("npcs.entity.%s.config", idName), npcConfigName);
        }
        config.set(String.format("npcs.entity.%s.x", idName), loc.getX());
        config.set(String.format("npcs.entity.%s.y", idName), loc.getY());
        config.set(String.format("npcs.entity.%s.z", idName), loc.getZ());
        // Both the direction vector and yaw and pitch are stored; reloadNPCs reads all of them.
        Vector direction = loc.getDirection();
        config.set(String.format("npcs.entity.%s.dirX", idName), direction.getX());
        config.set(String.format("npcs.entity.%s.dirY", idName), direction.getY());
        config.set(String.format("npcs.entity.%s.dirZ", idName), direction.getZ());
        config.set(String.format("npcs.entity.%s.yaw", idName), loc.getYaw());
        config.set(String.format("npcs.entity.%s.pitch", idName), loc.getPitch());
        // A location without a world throws here, before the file is touched.
        config.set(String.format("npcs.entity.%s.world", idName), Objects.requireNonNull(loc.getWorld()).getName());

        try {
            config.save(npcConfig);
        } catch (IOException e) {
            ZombiEraCore.instance.getLogger().severe("Failed to save NPC config: " + e.getMessage());
        }
    }

    public void reloadNPCs(World world) {
        npcConfig = new File(ZombiEraCore.instance.getDataFolder(), "npcs.yml");
        ZombiEraCore.debugInfo("Loading NPCs for world: " + world.getName());

        // A missing file is created and there is nothing to load yet.
        if(!npcConfig.exists()) {
            try {
                npcConfig.createNewFile();
            } catch (IOException e) {
                ZombiEraCore.instance.getLogger().severe("Failed to create npcs.yml: " + e.getMessage());
            }
            return;
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(npcConfig);
        ConfigurationSection configSection = config.getConfigurationSection("npcs.entity");
        if(configSection == null) return;
        for (String idName : configSection.getKeys(false)) {
            String worldName = config.getString(String.format("npcs.entity.%s.world", idName));
            // Entries for other worlds are left for the call with their world.
            if (!world.getName().equals(worldName)) continue;
            try {

                String displayName = config.getString(String.format("npcs.entity.%s.displayName", idName));
                // An unknown or missing type throws here, which the catch below logs before moving
                // on to the next entry.
                NPCTypes type = NPCTypes.valueOf(config.getString(String.format("npcs.entity.%s.type", idName)).toUpperCase());
                double x = config.getDouble(String.format("npcs.entity.%s.x", idName));
                double y = config.getDouble(String.format("npcs.entity.%s.y", idName));
                double z = config.getDouble(String.format("npcs.entity.%s.z", idName));
                double dirX = config.getDouble(String.format("npcs.entity.%s.dirX", idName));
                double dirY = config.getDouble(String.format("npcs.entity.%s.dirY", idName));
                double dirZ = config.getDouble(String.format("npcs.entity.%s.dirZ", idName));
                float yaw = (float) config.getDouble(String.format("npcs.entity.%s.yaw", idName));
                float pitch = (float) config.getDouble(String.format("npcs.entity.%s.pitch", idName));

                Location location = new Location(world, x, y, z);
                // setDirection derives yaw and pitch from the vector; the stored yaw and pitch set
                // next are the ones that remain.
                location.setDirection(new Vector(dirX, dirY, dirZ));
                location.setYaw(yaw);
                location.setPitch(pitch);

                Villager.Profession profession = Villager.Profession.valueOf(config.getString(String.format("npcs.entity.%s.profession", idName)).toUpperCase());


                NPCBase npc = null;
                switch (type) {
                    case TRADER:
                        String npcConfigName = config.getString(String.format("npcs.entity.%s.config", idName));
                        npc = new NPCTrader(idName, displayName, type, npcHandlers.get(NPCTypes.TRADER), location, npcTraderConfigMap.get(npcConfigName), profession);
                        break;
                    case AUCTION:
                        npc = new NPCBase(idName, displayName, type, npcHandlers.get(NPCTypes.AUCTION), location, profession);
                        break;
                }

                if(npc == null) continue;

                String[] equipmentSlots = {"head", "chest", "leggings", "boots"};

                // Only these four slots are read; each value is an item id looked up through the
                // item manager.
                for (String slot : equipmentSlots) {
                    String key = String.format("npcs.entity.%s.equipment.%s", idName, slot);
                    if (config.isSet(key)) {
                        npc.equipment.put(slot, config.getString(key));
                    }
                }

                npc.setEquipment();
                // Spawning removes villagers within one block of the location, then registers the
                // NPC under its new entity id.
                npc.spawn();

            } catch (Exception e) {
                ZombiEraCore.instance.getLogger().severe("Failed to load NPC: " + idName + " - " + e.getMessage());
            }
        }

        ZombiEraCore.debugInfo("NPC loading finished for world: " + world.getName());
    }

    /**
     * Used to trigger the InventoryClick event for NPCs.
     *
     * @param event The InventoryClickEvent
     * @param title The Title of the InventoryView
     */

    public void onClickInventory(InventoryClickEvent event, String title) {
        NPCBase npc = inventoryTitles.get(title);
        // Titles that belong to no NPC are ignored, so other inventories pass through untouched.
        if (npc == null) return;
        npc.getNpcHandler().inventoryClick(event, npc);
    }

    // Used to register a new NPC into the Hash Map
    public void registerSelf(NPCBase npc) {
        // getEntityID reads the villager, so this only works after the villager has been spawned.
        npcList.put(npc.getEntityID(), npc);
    }

    // Used to unregister a NPC from the Hash Map
    public void unregisterSelf(NPCBase npc) {
        // Must run before the villager reference changes, since the key is that villager's id.
        npcList.remove(npc.getEntityID());
    }

    public void disablePlugin() {
        // deSpawn(false) keeps the NPC from removing itself from npcList while forEach walks it;
        // the map is cleared in one go afterwards.
        npcList.values().forEach(npcBase -> npcBase.deSpawn(false));
        npcList.clear();
    }

    /**
     * One handler instance per type is shared by all NPCs of that type.
     */
    public void loadHandlers() {
        npcHandlers.put(NPCTypes.AUCTION, new AuctionHandler());
        npcHandlers.put(NPCTypes.TRADER, new TraderHandler());
    }

    /**
     * Handlers come first because NPCs take their handler at construction; spawning is left to
     * reloadNPCs.
     */
    public void initialize() {
        loadHandlers();
        reloadNPCConfigs();
    }

    public void reload() {
        disablePlugin();
        // Titles restart at NPC1 together with the cleared title map, so old and new titles cannot
        // collide.
        count = 0;
        npcTraderConfigMap.clear();
        inventoryTitles.clear();
        // Configs are reloaded before NPCs because traders look up their config by name while
        // being built.
        reloadNPCConfigs();
        for (World world : Bukkit.getWorlds()) {
            reloadNPCs(world);
        }
    }
}
