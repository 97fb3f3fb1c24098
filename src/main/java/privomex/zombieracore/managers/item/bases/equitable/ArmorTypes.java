/*
 * Names four armor slot kinds: helmet, chest, leg and boots.
 */
package privomex.zombieracore.managers.item.bases.equitable;

public enum ArmorTypes {
    HELMET,
    CHEST,
    LEG,
    BOOTS;
}
