/*
 * Lets players use a gas pump prop with the item in their main hand, matched by custom model data.
 * A gas canister starts a per-tick fill task that adds one unit of capacity to the held stack.
 * Filling stops when the canister is full, the player leaves the block, the held item changes or
 * the prop goes away, and the task holds the PlayerHealth item-use flag until it ends. A lighter
 * with capacity left sets off an explosion, spends one unit and despawns the pump, which is put
 * back later if its chunk is still active.
 */
package privomex.zombieracore.managers.props.handlers.server;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.builtIn.misc.GasCanister;
import privomex.zombieracore.managers.item.builtIn.misc.Lighter;
import privomex.zombieracore.managers.player.states.PlayerHealth;
import privomex.zombieracore.managers.props.PropHandler;
import privomex.zombieracore.managers.props.data.PropData;
import privomex.zombieracore.misc.utils.ItemUtils;

public class GasPump implements PropHandler {
    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player) {
        if (!isRightClick
                || propData == null
                || player == null) return;

        PlayerInventory inventory = player.getInventory();
        ItemStack handItem = inventory.getItemInMainHand();

        // Only items with custom model data can match either tool.
        if (handItem == null
                || !handItem.hasItemMeta()
                || !handItem.getItemMeta().hasCustomModelData()) return;

        Integer nbtId =  handItem.getItemMeta().getCustomModelData();

        GasCanister gasCanister = (GasCanister) ZombiEraCore.getItemManager().usableItems.get("gascanister");

        if (gasCanister != null) {
            ItemStack canisterItem = gasCanister.getItem();

            // The canister match is checked first and returns, so the lighter test runs only for
            // other items.
            if (canisterItem != null && nbtId.equals(canisterItem.getItemMeta().getCustomModelData())) {
                startFillingGas(player, handItem, gasCanister, propData);
                return;
            }
        }

        if (nbtId.equals(Lighter.NBTTag)) igniteGasPump(player, handItem, propData);
    }

    private void startFillingGas(Player player, ItemStack canister, GasCanister gasCanister, PropData propData) {
        Location startLocation = player.getLocation().clone();
        PlayerInventory inventory = player.getInventory();

        // Stored for the per-tick isSameItem check that interrupts filling.
        int usableId = canister.getItemMeta().getCustomModelData();

        int[] tickCount = {0};
        PlayerHealth playerHealth = ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player);
        // Without health data, filling never starts and the item-use flag is not touched.
        if (playerHealth == null) return;
        playerHealth.startUsingItem();

        World world = player.getWorld();
        world.playSound(player.getLocation(), Sound.UI_TOAST_IN, 1f, 1f);

        new BukkitRunnable() {
            public void run() {
                if (!player.isOnline() || propData.isRemoved()) {
                    playerHealth.stopUsingItem();
                    cancel();
                    return;
                }

                if (!UsableItemBase.isSameItem(usableId, inventory) || !sameBlockLocation(player.getLocation(), startLocation)) {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Filling interrupted!", 5);
                    world.playSound(player.getLocation(), Sound.BLOCK_CANDLE_HIT, 1f, 1f);
                    playerHealth.stopUsingItem();
                    cancel();
                    return;
                }

                // Checked before adding, so a canister that is already full stops on the first run
                // without gaining capacity.
                Integer currentCapacity = ItemUtils.getCapacity(canister);

                if (currentCapacity >= gasCanister.MaxGasCapacity) {
                    world.playSound(player.getLocation(), Sound.UI_TOAST_OUT, 1f, 1f);
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Gas canister fully filled!", 5);
                    playerHealth.stopUsingItem();
                    cancel();
                    return;
                }

                ItemUtils.addCapacity(canister, 1);

                tickCount[0]++;

                // Every five ticks the dots cycle: tick 5 gives two dots, 10 gives three and 15
                // gives one.
                if (tickCount[0] % 5 == 0) {
                    int dots = (tickCount[0] / 5 % 3) + 1;
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Filling" + ".".repeat(dots), 5);
                }

                // Filling also ends after MaxGasCapacity units in one session; for a canister that
                // starts partly full, the capacity check above ends it sooner.
                if (tickCount[0] >= gasCanister.MaxGasCapacity) {
                    world.playSound(player.getLocation(), Sound.UI_TOAST_OUT, 1f, 1f);
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Gas canister fully filled!", 5);
                    playerHealth.stopUsingItem();
                    cancel();
                }

            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
    }

    private void igniteGasPump(Player player, ItemStack lighterItem, PropData propData) {
        // A lighter with no capacity left does nothing; otherwise each ignition spends one unit.
        int capacity = ItemUtils.getCapacity(lighterItem);
        if (capacity <= 0) return;

        Location location = player.getLocation();
        World world = location.getWorld();
        if (world == null) return;
        // The blast is centered on the player, not the pump: power 2, it sets fire and breaks no
        // blocks.
        world.createExplosion(location.getX(), location.getY(), location.getZ(),2f, true, false);

        ItemUtils.setCapacity(lighterItem, capacity - 1);

        ZombiEraCore.playerInfo(player, "( ͡° ͜ʖ ͡°) Not a good idea to set a gas pump on fire.");

        propData.deSpawn();

        // 4000 ticks is 200 seconds. The pump comes back only if it is still despawned and its
        // chunk data exists and is active; otherwise this task ends without respawning it.
        new BukkitRunnable() {
            public void run() {
                if (!propData.isSpawned()
                        && propData.getChunkPropsData() != null
                        && propData.getChunkPropsData().isActive()) propData.spawn();
            }
        }.runTaskLater(ZombiEraCore.instance, 4000L);
    }

    /**
     * Compares block coordinates only, so movement inside one block does not count.
     */
    private boolean sameBlockLocation(Location a, Location b) {
        return a.getBlockX() == b.getBlockX() &&
                a.getBlockY() == b.getBlockY() &&
                a.getBlockZ() == b.getBlockZ();
    }

}
