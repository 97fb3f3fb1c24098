/*
 * Static helper that maps each upgrade kind to one shared handler instance and keeps at most one
 * repeating melee effect task per player. startMeleeEffect schedules a task every 15 ticks that
 * plays the weapon's effects while the main-hand item's model data matches the weapon id, and
 * cancels itself once it no longer does. stopMeleeEffect removes the player's task and cancels it.
 */
package privomex.zombieracore.managers.item.bases.melee;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.melee.handlers.ElectricalMeleeHandler;
import privomex.zombieracore.managers.item.bases.melee.handlers.FireMeleeHandler;
import privomex.zombieracore.managers.item.bases.melee.handlers.PoisonMeleeHandler;

public final class ZEMeleeManager {
    private ZEMeleeManager() {}
    /**
     * Double-brace initialization fills the map once at class load, so every weapon of a given
     * upgrade kind shares one handler object.
     */
    private static final Map<MeleeUpgradeTypes, MeleeUpgradeHandler> meleeHandlers = new HashMap<>()
    {{
        put(MeleeUpgradeTypes.ELECTRIC, new ElectricalMeleeHandler());
        put(MeleeUpgradeTypes.POISON, new PoisonMeleeHandler());
        put(MeleeUpgradeTypes.FIRE, new FireMeleeHandler());

    }};
    /**
     * A player's entry stays until stopMeleeEffect removes it, even after its task cancels itself,
     * and while it is present startMeleeEffect does nothing for that player.
     */
    private static final Map<Player, BukkitTask> runnableHashMap = new HashMap<>();
    public static void startMeleeEffect(Player player, MeleeItemBase base) {
        if (player == null || base == null || runnableHashMap.containsKey(player)) {
            return;
        }
        BukkitTask task = new BukkitRunnable() {
            public void run() {
                if (this.isCancelled()) {
                    return;
                }
                ItemStack item = player.getInventory().getItemInMainHand();
                // The model data int is compared with the unboxed id, so it is a numeric match; an
                // empty hand or an item without model data ends the task.
                if (item != null && item.hasItemMeta() && item.getItemMeta().hasCustomModelData() && item.getItemMeta().getCustomModelData() == base.id) {
                    base.playMeleeEffects(player);
                } else {
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 0, 15);
        runnableHashMap.put(player, task);
    }
    public static void stopMeleeEffect(Player player, MeleeItemBase base) {
        if (player == null) {
            return;
        }
        // Removing first and then cancelling lets a later startMeleeEffect call schedule a fresh
        // task.
        BukkitTask task = runnableHashMap.remove(player);
        if (task != null) task.cancel();
    }
    public static MeleeUpgradeHandler getHandler(MeleeUpgradeTypes type) {
        // Returns null for a type with no entry; all three current kinds have one.
        return meleeHandlers.get(type);
    }
}
