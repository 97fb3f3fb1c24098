// Stand-in for the Minecraft server (Paper API 1.20.x): the EntityEquipment interface. Not Paper's code.
package org.bukkit.inventory;

public interface EntityEquipment {
    void setHelmet(ItemStack item);

    void setChestplate(ItemStack item);

    void setLeggings(ItemStack item);

    void setBoots(ItemStack item);

    void setItemInMainHand(ItemStack item);

    void clear();
}
