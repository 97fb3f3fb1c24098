package privomex.zombieracore.managers.item.bases;

import org.bukkit.inventory.ItemStack;

/**
 * A rarity may name several rarities separated by commas: the item joins each pool, and the last
 * name decides its color. The drop weight is how many times the item is entered into each pool, so
 * a weight of zero keeps it out of random picks.
 */
public interface ItemBase {
    /**
     * Returns the directory name associated with the implementing class.
     *
     * @return the custom directory name
     */
    String getDirName();

    /**
     * Returns the custom item name associated with the implementing class.
     *
     * @return the custom item name
     */
    String getName();

    /**
     * Returns the custom NBT tag ID associated with the implementing class.
     *
     * @return the custom NBT tag ID
     */
    Integer getNBTTag();

    /**
     * Returns the custom ItemStack associated with the implementing class.
     *
     * @return the custom ItemStack
     */
    ItemStack getItem();

    /**
     * Abstract method to create an ItemStack, implemented by the implementing class.
     *
     * @return the created ItemStack
     */
    ItemStack createItem();

    /**
     * Returns the custom item rarity associated with the implementing class.
     *
     * @return the custom item rarity or null if item should only spawn naturally
     */
    String getRarity();

    /**
     * Returns the custom item drop weight associated with the implementing class. (How often it spawns)
     *
     * @return the custom item drop weight
     */
    Integer getDropWeight();
}
