/*
 * Upgrade kinds used as keys to find the melee upgrade handler in ZEMeleeManager.
 */
package privomex.zombieracore.managers.item.bases.melee;

public enum MeleeUpgradeTypes {
    ELECTRIC,
    POISON,
    FIRE;
}
