/*
 * Stores an item's bonus stats in a map keyed by StatType, one value per type, so adding a type
 * again replaces the old value.
 */
package privomex.zombieracore.managers.item.stats;

import java.util.HashMap;

import privomex.zombieracore.managers.item.stats.types.MinMaxStat;

public class BonusStats {

    HashMap<StatType, Object> stats = new HashMap<>();


    public void addStat(StatType statType, Object value) {
        stats.put(statType, value);
    }

    public Object getStat(StatType statType) {
        return stats.get(statType);
    }

    public void addDamageStat(MinMaxStat damageStat) {
        stats.put(StatType.DAMAGE, damageStat);
    }

    public Integer statsCount() {
        return stats.size();
    }

    /**
     * Returns null when no damage entry exists, and the cast expects DAMAGE to hold a MinMaxStat.
     */
    public MinMaxStat getDamage() {
        if (!stats.containsKey(StatType.DAMAGE)) {
            return null;
        }
        return (MinMaxStat) stats.get(StatType.DAMAGE);
    }
}
