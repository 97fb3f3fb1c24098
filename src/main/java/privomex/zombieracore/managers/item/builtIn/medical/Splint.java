/*
 * Defines a splint used over a timed session. A right-click starts a UsingItemSession, and a
 * BukkitRunnable ticks it once per server tick until the session reports done. If the session was
 * not interrupted, the player gets an action-bar message and loses any slowness effect, and the
 * health manager clears the broken-leg state. In every finished case the task cancels itself.
 */
package privomex.zombieracore.managers.item.builtIn.medical;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Splint extends UsableItemBase {

    public Splint()
    {
        super("Splint", 2300011, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.rarity),
                getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add(ChatColor.WHITE + "Fixes the broken leg in place");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to use.");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        if (event.getAction().isRightClick())
        {
            // The whole use is skipped while the player's health record reports an item in use, so
            // sessions and timers do not pile up.
            if (!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem()) {
                Player player = event.getPlayer();
                UsingItemSession itemSession = new UsingItemSession(player, 40, this.getNBTTag(), 2);
                // The task is scheduled on the plugin instance with a one-tick delay and a
                // one-tick period, so tick() runs once per server tick.
                new BukkitRunnable() {
                    @Override
                    public void run() {

                        itemSession.tick();

                        if (itemSession.isDone()) {
                            if (!itemSession.isInterrupted()) {
                                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Splint used!", 5);
                                // This removes any slowness effect the player has, whatever its
                                // source, not only one tied to the broken leg.
                                player.removePotionEffect(PotionEffectType.SLOW);
                                ZombiEraCore.ZEPlayerManagers.getHealthManager().cureBrokenLeg(player);
                            }
                            // The task cancels on completion whether or not the session was
                            // interrupted. Leaving this out would keep the timer calling tick on a
                            // finished session forever.
                            this.cancel();
                        }

                    }
                }.runTaskTimer(ZombiEraCore.instance, 1, 1);
            }
        }
    }
}
