// Stand-in for the Minecraft server (Paper API 1.20.x): the HumanEntity interface. Not Paper's code.
package org.bukkit.entity;

import java.util.Set;
import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Bukkit's HumanEntity is also an AnimalTamer; this stub leaves that interface out.
 */
public interface HumanEntity extends LivingEntity, InventoryHolder {
    Set<NamespacedKey> getDiscoveredRecipes();

    boolean discoverRecipe(NamespacedKey recipe);

    boolean undiscoverRecipe(NamespacedKey recipe);

    boolean isBlocking();

    float getAttackCooldown();

    float getSaturation();

    void setSaturation(float saturation);

    int getFoodLevel();

    void setFoodLevel(int level);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    /** @deprecated as in Bukkit: use getInventory().getItemInMainHand() */
    @Deprecated
    ItemStack getItemInHand();

    PlayerInventory getInventory();
}
