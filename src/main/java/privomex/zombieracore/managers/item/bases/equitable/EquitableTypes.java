/*
 * Lists seven kinds of equippable item, including chest, head, backpack and leather pieces.
 */
package privomex.zombieracore.managers.item.bases.equitable;

public enum EquitableTypes {
  CHEST,
  HEAD,
  BACKPACK,
  LEATHER_HELMET,
  LEATHER_CHESTPLATE,
  LEATHER_LEGGINGS,
  LEATHER_BOOTS
}
