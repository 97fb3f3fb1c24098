// Stand-in for the Minecraft server (Paper API 1.20.x): the ThrowableProjectile interface. Not Paper's code.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ThrowableProjectile extends Projectile {
    ItemStack getItem();

    void setItem(ItemStack item);
}
