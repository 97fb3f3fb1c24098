/*
 * Every SEND_TIPS_DELAY ticks, a scheduled task picks a random tip from tips.yml and sends it to
 * every online player. The constructor starts that task right away. The tips list starts empty and
 * is filled lazily: on the first tick the task calls reloadTips, which falls back to createTips
 * when the file is missing or holds no tips. The task and its helpers share the tips list and
 * previousTip. The enabled setting is checked on every tick, so turning tips off or on needs no
 * restart.
 */
package privomex.zombieracore.managers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.ZombiEraSettings;
import privomex.zombieracore.misc.utils.MiscUtils;

public class ZETipsManager {

    //region Constants
    private static final int MAX_RETRIES = 5;
    //endregion

    //region Fields
    private File configFile;
    /**
     * Starts empty, so the first tick triggers a reload from disk.
     */
    private List<String> tips = new ArrayList<>();
    /**
     * Holds the last tip sent, so the next tick can try to avoid sending it twice in a row.
     */
    private String previousTip = null;
    //endregion

    //region Constructor
    public ZETipsManager() {
        // The timer is scheduled with no initial delay, so ZombiEraCore.instance must already be
        // set when this manager is built.
        run();
    }
    //endregion

    //region Public Methods
    public void reloadTips() {
        this.configFile = new File(ZombiEraCore.instance.getDataFolder(), "tips.yml");

        if (!this.configFile.exists()) {
            createTips();
            return;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(this.configFile);
        // getStringList returns an empty list for a missing path, which the isEmpty check below
        // handles.
        this.tips = config.getStringList("tips");

        if (this.tips == null || this.tips.isEmpty()) {
            createTips();
            return;
        }

        // Ensure config is properly saved
        saveConfigSafely(config);
    }

    /**
     * Replaces both the file contents and the in-memory list with the built-in defaults. The null
     * check covers a call made before reloadTips has set the file path.
     */
    public void createTips() {
        if (this.configFile == null) {
            this.configFile = new File(ZombiEraCore.instance.getDataFolder(), "tips.yml");
        }

        YamlConfiguration config = new YamlConfiguration();
        this.tips = new ArrayList<>();

        // Initialize with default tips
        this.tips.add("You can look at available recipes by clicking on the book inside your inventory.");
        this.tips.add("Guns can be reloaded with the F key.");
        this.tips.add("Safe zones have EnderChests where you can store your items.");
        this.tips.add("Traders can be found in safe zones.");
        this.tips.add("When infected, consume painkillers or antibiotics. (Antibiotics guarantee a cure.)");
        this.tips.add("If bleeding, use a bandage or MedKit.");
        this.tips.add("Some recipes require learned blueprints. (You can find blueprints while looting.)");
        this.tips.add("Most items have useful notes in their lore. (Hover over them in your inventory.)");
        this.tips.add("You can use green, blue, and red KeyCards to access locked areas.");
        this.tips.add("To go prone, stand still and double shift. To crawl forward, sprint and double shift.");
        this.tips.add("You can use junk items to craft various tools and supplies!");
        this.tips.add("Different areas have different loot types (e.g., meds: hospitals, guns: military zones).");
        this.tips.add("Worn clothes can be crafted into dirty rags.");
        this.tips.add("Dirty rags can be cleaned in water to obtain Clean Rags.");
        this.tips.add("You can drink from a water pump or fill an empty canteen by right-clicking it.");
        this.tips.add("Refill your gas canister by right-clicking a gas pump.");
        this.tips.add("To access your backpack, equip it, then right-click the gear icon in your inventory and select the backpack.");

        // Stored under "tips", which is the key reloadTips reads back.
        config.set("tips", this.tips);
        saveConfigSafely(config);
    }
    //endregion

    //region Private Methods
    private void run() {
        // The task keeps running while tips are disabled and returns early on each tick, so
        // turning the setting on takes effect without rescheduling.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!ZombiEraSettings.SEND_TIPS_ENABLED) {
                    return;
                }
                if (tips.isEmpty()) {
                    reloadTips();
                    // If still empty after reload, give up
                    if (tips.isEmpty()) {
                        return;
                    }
                }

                String randomTip = getRandomTip();
                if (randomTip == null) {
                    return; // Safety check
                }

                // Avoid repeating the same tip with safety counter
                int retryCount = 0;
                // Redraws at most MAX_RETRIES (5) times. With 17 tips, each draw repeats the last
                // tip with odds of 1 in 17. With a single tip, the loop ends after 5 redraws and
                // that tip is sent again.
                while (randomTip.equals(previousTip) && retryCount < MAX_RETRIES) {
                    randomTip = getRandomTip();
                    retryCount++;
                }

                previousTip = randomTip;
                // randomTip is reassigned in the loop, so the lambda needs this separate final
                // copy.
                final String finalTip = randomTip;

                // The word "TIP" is dark aqua, and the colon and the tip text that follow are
                // white italic.
                Bukkit.getOnlinePlayers().forEach(player ->
                        ZombiEraCore.playerInfo(player, String.format(
                                "%sTIP%s%s: %s",
                                ChatColor.DARK_AQUA,
                                ChatColor.WHITE,
                                ChatColor.ITALIC,
                                finalTip)
                        )
                );
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, ZombiEraSettings.SEND_TIPS_DELAY);
    }

    /**
     * Returns null when no tips are loaded; otherwise each tip is chosen with equal chance.
     */
    public String getRandomTip() {
        if (this.tips.isEmpty()) {
            return null;
        }
        return this.tips.get(MiscUtils.globalRandom.nextInt(0, this.tips.size()));
    }

    /**
     * Save errors are only logged, so the in-memory list still works when the file cannot be
     * written.
     */
    private void saveConfigSafely(YamlConfiguration config) {
        try {
            config.save(this.configFile);
        } catch (IOException e) {
            ZombiEraCore.debugInfo("Error saving tips configuration: " + e.getMessage());
        }
    }
    //endregion
}
