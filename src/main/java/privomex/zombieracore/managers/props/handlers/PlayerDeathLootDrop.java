/*
 * Manages the prop that holds a dead player's loot. Left clicks count hits, and the fifth hit
 * removes the prop. A right click opens the loot inventory, and closing it while empty also
 * removes the prop. runBehaviour starts three tasks that share the PropData. One sets the armor
 * stand's helmet to the head of the player stored in "player_uuid". One sinks the prop to the
 * ground. One removes it after its lifetime. Every task checks isRemoved, so removal by any path
 * stops them.
 */
package privomex.zombieracore.managers.props.handlers;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.props.PropTickHandler;
import privomex.zombieracore.managers.props.data.PropData;

public class PlayerDeathLootDrop extends DefaultLootAbleProp implements PropTickHandler
{
    @Override
    public void handleClick(boolean isRightClick, PropData propData, Player player) {
        if(!isRightClick) // Left clicks count as hits against the prop
        {
            // A missing or non-Integer "hit" value counts as 0. With 4 stored hits, afterHit is 5,
            // so the prop is removed and the count is never written back.
            int hit = propData.getPropMetaData("hit") instanceof Integer ? (int) propData.getPropMetaData("hit") : 0;
            int afterHit = hit + 1;
            if (afterHit >= 5) {
                propData.remove(); // Remove the prop if hit count is reached
            } else {
                propData.setPropMetaData("hit", afterHit);
            }
            return;
        }

        // Unlike the parent class, this checks for missing loot data before opening it.
        if(propData.isLootAble() && propData.getLootAblePropData() != null)
            propData.getLootAblePropData().openInventory(player);
    }

    @Override
    public void onInventoryOpen(PropData pd) {

    }

    @Override
    public void onInventoryClose(InventoryCloseEvent event, PropData pd) {
        if(pd != null && !pd.isRemoved())
        {
            // An emptied drop removes itself once its inventory is closed. The isRemoved check
            // avoids removing a prop that a hit or the lifetime task has already removed.
            if(pd.getLootAblePropData() != null && pd.getLootAblePropData().getInventory().isEmpty())
                pd.remove();
        }
    }

    @Override
    public void runBehaviour(PropData pd) {
        if(pd == null || pd.isRemoved())
            return;

        // Set the player's head as helmet after a short delay
        new BukkitRunnable() {
            @Override
            public void run() {
                // The helmet is set one tick after spawning. If the prop or its armor stand is
                // gone by then, the one-shot task just ends.
                if(!pd.isRemoved() && pd.getArmorStand() != null)
                {
                    Object uuidObj = pd.getPropMetaData("player_uuid");
                    // The owner must be stored as a UUID string. A missing or malformed value
                    // leaves the stand without a helmet.
                    if (uuidObj instanceof String uuidStr) {
                        UUID uuid;
                        try {
                            uuid = UUID.fromString(uuidStr);
                        } catch (IllegalArgumentException e) {
                            return;
                        }

                        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
                        if (offlinePlayer == null) {
                            return;
                        }

                        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD);
                        SkullMeta meta = (SkullMeta) playerHead.getItemMeta();
                        if (meta != null) {
                            meta.setOwningPlayer(offlinePlayer);
                            playerHead.setItemMeta(meta);
                        }

                        if (pd.getArmorStand() != null &&
                                pd.getArmorStand().getEquipment() != null) {
                            pd.getArmorStand().getEquipment().setHelmet(playerHead);
                        }
                    }
                }
                else
                    cancel();
            }
        }.runTaskLater(ZombiEraCore.instance, 1L);

        // We check for blocks below, and lower the prop to the ground within the max number of ticks.
        // This should either stop it at the first solid block or stop it when it reaches the maximum number of ticks (to prevent infinite loop)
        new BukkitRunnable() {
            // Each run tests the block 0.1 below the prop and moves the prop there if that block
            // is not solid. Over at most 200 runs this allows a fall of about 20 blocks.
            final double step = 0.1;
            int ticks = 0;
            final int maxTicks = 200; // 10 seconds

            @Override
            public void run() {
                if (pd.isRemoved() || pd.getLocation() == null) {
                    cancel();
                    return;
                }

                Location below = pd.getLocation().clone().subtract(0, step, 0);
                // Example: a prop at y=65.05 over a solid block spanning 64 to 65 tests y=64.95,
                // which is inside that block, so it stops within 0.1 of the surface.
                if (below.getBlock().getType().isSolid() || ticks >= maxTicks) {
                    cancel();
                } else {
                    pd.setLocation(below);
                    ticks++;
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);

        // If prop is not removed before its TTL expires, remove it.
        new BukkitRunnable() {
            @Override
            public void run() {
                // The check avoids a second remove() when the prop was already looted, hit away or
                // removed some other way.
                if (!pd.isRemoved()) {
                    pd.remove();
                }
            }
        }.runTaskLater(ZombiEraCore.instance, 36000L); // 30 min in ticks
    }

    /**
     * Nothing is cancelled here. The scheduled tasks end on their own once the prop reports
     * isRemoved.
     */
    @Override
    public void stopBehaviour(PropData pd)
    {

    }
}
