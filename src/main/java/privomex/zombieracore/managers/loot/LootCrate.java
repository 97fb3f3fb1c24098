/*
 * Tracks one chest position, the rarity group that fills it, and when it may next be refilled.
 * resetTimer starts the respawn countdown once the chest is found empty. generateLoot refills an
 * empty chest only after that time has passed or when forced. runningReset stops later resetTimer
 * calls from pushing the countdown back until the next refill. Both methods drop the crate from
 * the loot manager if the block is no longer a chest.
 */
package privomex.zombieracore.managers.loot;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.ItemStack;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.ZERarityDropManager;

public class LootCrate {

    public World world;
    public Integer x;
    public Integer y;
    public Integer z;
    public ZERarityDropManager.RarityGroup rarityGroup;
    private LocalDateTime nextGeneratedDate;
    private Boolean runningReset = false;

    public LootCrate(World world, Integer x, Integer y, Integer z, ZERarityDropManager.RarityGroup rarityGroup) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        // Starting at now lets the first unforced generateLoot fill the chest without waiting.
        this.nextGeneratedDate = LocalDateTime.now();
        this.rarityGroup = rarityGroup;
    }

    public long getSecondsUntilRespawn() {
        // Clamped so an overdue respawn reports 0 rather than a negative count.
        long duration = Duration.between(LocalDateTime.now(), nextGeneratedDate).getSeconds();
        if (duration < 0) {
            return 0;
        }
        return duration;
    }

    public void resetTimer() {
        if (runningReset) {
            return;
        }
        Block chest = world.getBlockAt(x, y, z);
        if (chest.getType() != Material.CHEST) {
            ZombiEraCore.getLootManager().removeCrate(this);
            return;
        }
        Chest chestLoot = (Chest) chest.getState();

        if (chestLoot.getBlockInventory().isEmpty()) {
            nextGeneratedDate = LocalDateTime.now().plusSeconds(rarityGroup.crateRespawnLootSeconds);
            runningReset = true;
        }
    }

    public void generateLoot(boolean force) {
        LocalDateTime now = LocalDateTime.now();
        Block chest = world.getBlockAt(x, y, z);
        if (chest.getType() != Material.CHEST) {
            ZombiEraCore.getLootManager().removeCrate(this);
            return;
        }
        Chest chestLoot = (Chest) chest.getState();

        if (force) {
            // A forced call empties the chest first, so the emptiness check below passes and the
            // chest is refilled in full.
            chestLoot.getBlockInventory().clear();
        }

        if (!now.isAfter(nextGeneratedDate) && !force) {
            return;
        }
        // An unforced call on a chest that still holds items changes nothing, so partly looted
        // chests are not topped up.
        if (chestLoot.getBlockInventory().isEmpty()) {
            List<ItemStack> items = rarityGroup.generateItemStacks();
            items.forEach(item -> {
                chestLoot.getBlockInventory().addItem(item);
            });
            runningReset = false;
            nextGeneratedDate = LocalDateTime.now().plusSeconds(rarityGroup.crateRespawnLootSeconds);
        }
    }
}
