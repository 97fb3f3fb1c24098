/*
 * Builds BonusStats from config entries, writes a rolled bonus block into an item's lore and
 * display name, and reads the value back from the lore to add it to hit damage. Item setup calls
 * getBonusStatsForConfigItem and then setBonusStats. In combat, editEntityDamageByEntityEvent goes
 * through getBonusValue, so the rolled number travels on the item as lore text.
 */
package privomex.zombieracore.managers.item.stats;

import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.stats.types.MinMaxStat;
import privomex.zombieracore.misc.other.ItemRarity;
import privomex.zombieracore.misc.utils.ItemUtils;

public final class ZEBonusStats {

    public static final String bonusLine = "Adjustment";


    public static BonusStats getBonusStatsForConfigItem(FileConfiguration config, String itemConfigPath) {
        BonusStats bonusStats = new BonusStats();
        for (StatType type : StatType.values()) {
            // The key is the lower-cased type name, so DAMAGE reads <path>.bonus.damage; a null
            // means the item has no such bonus.
            String value = config.getString(itemConfigPath + ".bonus." + type.toString().toLowerCase());
            if (value != null) {
                switch (type) {
                    case DAMAGE ->  {
                        // A missing min or max reads as getDouble's default of 0, so a range that
                        // sets only max 5 rolls between 0 and 5.
                        double minDamage = config.getDouble(itemConfigPath + ".bonus.damage.min");
                        double maxDamage = config.getDouble(itemConfigPath + ".bonus.damage.max");
                        bonusStats.addDamageStat(new MinMaxStat(minDamage, maxDamage));
                        ZombiEraCore.debugInfo("Added damage bonus stats to item: " + itemConfigPath);
                    }
                }
                ZombiEraCore.debugInfo("Added bonus stats to item: " + itemConfigPath);
            }
        }
        return bonusStats;
    }

    public static void editEntityDamageByEntityEvent(EntityDamageByEntityEvent event, ItemStack itemStack) {
        String damage = getBonusValue(itemStack, StatType.DAMAGE);
        ZombiEraCore.debugInfo("Damage bonus: " + damage);
        if (damage != null) {
            // Adds the lore value to the current damage, so 10 plus -1.75 gives 8.25; a value that
            // is not numeric makes parseDouble throw.
            event.setDamage(event.getDamage() + Double.parseDouble(damage));
        }
    }

    public static String getBonusValue(ItemStack itemStack, StatType statType) {
        if (itemStack == null || !itemStack.hasItemMeta()) {
            return null;
        }
        return ItemUtils.getValueFromLore(itemStack, statType.toString(), bonusLine);
    }

    public static void setBonusStats(ItemStack itemStack, BonusStats bonusStats, String originalName) {
        ItemMeta meta = itemStack.getItemMeta();
        // An item with no meta or no lore is left unchanged, so lore must already exist before a
        // bonus can be written.
        if (meta == null) {
            return;
        }
        List<String> lore = meta.getLore();
        if (lore == null) {
            return;
        }

        MinMaxStat statsDamage = bonusStats.getDamage();
        // Cutting any earlier bonus block first means a re-roll replaces the old lines instead of
        // adding a second block.
        deleteAllBonuses(lore, bonusLine);
        lore.add(ChatColor.AQUA + bonusLine + ":");

        if (statsDamage != null) {
            double damage = statsDamage.getRandomStat();
            if (damage < 0) {
                lore.add(ChatColor.RED + "Damage: <" + damage + ">");
            } else
                lore.add(ChatColor.GREEN + "Damage: <" + damage + ">");

            String prefix = ItemRarity.preNameFor(damage, statsDamage.getMinStat(), statsDamage.getMaxStat());
            // The name is rebuilt from originalName each time, so the rarity prefix does not pile
            // up on repeated calls.
            meta.setDisplayName(String.format("%s %s| %s", originalName, ChatColor.WHITE, prefix)); // Add rarity to item name
        }

        meta.setLore(lore);
        itemStack.setItemMeta(meta);
    }

    /**
     * Cuts the lore from the first line containing value through the end, so lines after the
     * header go with it; nothing changes if no line matches.
     */
    public static void deleteAllBonuses(List<String> lore, String value) {
        for (int i = 0; i < lore.size(); i++) {
            if (lore.get(i).contains(value)) {
                lore.subList(i, lore.size()).clear();
                return;
            }
        }
    }

}
