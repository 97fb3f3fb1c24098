/*
 * Builds a weighted pool of entity types for one zone from the zones.<dirName>.entities section of
 * config.yml and picks from it at random. Each entity is added to the list as many times as its
 * spawnWeight, so a uniform pick of an index gives a weighted choice.
 */
package privomex.zombieracore.managers.zones;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.entity.EntityBase;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ConfigZone {
    /**
     * Holds each entity once per unit of weight; with weights 3 and 1 for two entities the list
     * has four entries and the first is picked three times in four.
     */
    private final List<EntityBase> spawnEntities;
    private final String dirname;

    public ConfigZone(String dirName){
        this.dirname = dirName;
        this.spawnEntities = new ArrayList<>();

        File configFile = new File(ZombiEraCore.instance.getDataFolder(), "config.yml");
        FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);

        ConfigurationSection entitySection = config.getConfigurationSection("zones." + dirName + ".entities");
        if (entitySection == null) {
            return;
        }

        for (String entityName : entitySection.getKeys(false)) {
            // A missing spawnWeight counts as 1, and a zero or negative weight drops the entity.
            int spawnWeight = config.getInt("zones." + dirName + ".entities." + entityName + ".spawnWeight", 1);
            if (spawnWeight <= 0) continue;

            // Names the entity manager does not know are logged and skipped.
            EntityBase entityBase = ZombiEraCore.getEntityManager().getEntityBaseByName(entityName);
            
            if (entityBase == null) {
                ZombiEraCore.debugInfo("ConfigZone: Unknown entity '" + entityName + "' in zone '" + dirName + "'");
                continue;
            }

            for (int i = 0; i < spawnWeight; i++) {
                spawnEntities.add(entityBase);
            }
        }
    }

    public String getDirname() {
        return this.dirname;
    }

    public EntityBase getRandomSpawnEntityBase() {
        // Returns null when no entity made it into the pool, including when the entities section
        // is missing.
        if(spawnEntities.isEmpty()) return null;
        int randomIndex = MiscUtils.globalRandom.nextInt(spawnEntities.size());
        return spawnEntities.get(randomIndex);
    }
}
