/*
 * Kinds of bonus stat; each name, lower-cased, is a config key.
 */
package privomex.zombieracore.managers.item.stats;

public enum StatType {
    DAMAGE
}
