package privomex.zombieracore.managers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import privomex.zombieracore.ZombiEraCore;

public class ZEOtherManager {

    private final List<Material> blockedBlockUse = new ArrayList<>();

    /**
     * Load blocked block uses from config.yml
     */
    public void loadBlockedBlockUses() {
        // Clearing first lets a reload drop removed names instead of duplicating entries. A
        // missing file leaves the list empty.
        blockedBlockUse.clear();

        // Reads config.yml from disk on every call, so edits take effect on the next load.
        File configFile = new File(ZombiEraCore.instance.getDataFolder(), "config.yml");
        if(configFile.exists() && configFile.canRead()) {
            FileConfiguration config = YamlConfiguration.loadConfiguration(configFile);
            List<String> blockedContainersString = config.getStringList("ZombiEra.settings.blockedBlockUse");
            if(blockedContainersString != null && !blockedContainersString.isEmpty()) {
                for (String s : blockedContainersString) {
                    if (s != null && !s.trim().isEmpty()) {
                        // Material names are enum constants, so " chest " becomes CHEST. Unknown
                        // names are skipped without a message.
                        Material material = Material.getMaterial(s.trim().toUpperCase()); // Ensure the material name is trimmed and uppercase
                        if (material != null) {
                            blockedBlockUse.add(material);
                        }
                    }
                }
                // The count excludes blank and unrecognized entries.
                ZombiEraCore.debugInfo("Loaded " + blockedBlockUse.size() + " blocked block uses.");
            } else {
                ZombiEraCore.debugInfo("No blocked block uses found in config.");
            }
        } else {
            ZombiEraCore.debugInfo("Config file not found or unreadable: " + configFile.getAbsolutePath());
        }

    }

    /**
     * Check if a material is in the blocked block uses list
     * @param material The material to check
     * @return true if the material is blocked, false otherwise
     */
    public boolean isUseBlocked(Material material) {
        // Return false if material is null to avoid NullPointerException
        if(material == null) {
            return false;
        }

        return blockedBlockUse.contains(material);
    }

    public List<Material> getBlockedBlockUse() {
        // A read-only view, so it reflects later reloads of the list.
        return Collections.unmodifiableList(blockedBlockUse);
    }

}
