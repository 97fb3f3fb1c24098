/*
 * Defines a medkit whose effect is delayed. A right-click starts a UsingItemSession, and a
 * BukkitRunnable scheduled every server tick advances it until the session reports done. Only a
 * session that finishes without interruption heals; an interrupted one just stops the timer.
 * Healing cures bleeding once through the health manager, cures it a second time on a chance roll,
 * and adds a short regeneration effect.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class Medkit extends UsableItemBase {

    public Medkit()
    {
        super("Medkit", 230001, true);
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
        lore.add(ChatColor.WHITE + "Heals and can stop bleeding up to 2 wounds.");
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
            // This check against the player's health record keeps a second right-click from
            // starting another session and timer while one is already running.
            if (!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem()) {
                Player player = event.getPlayer();
                UsingItemSession itemSession = new UsingItemSession(player, 40, this.getNBTTag(), 2);
                // The task runs after a one-tick delay and then once per tick. The anonymous
                // runnable captures player and itemSession, so each use owns its own session.
                new BukkitRunnable() {
                    @Override
                    public void run() {

                        itemSession.tick();

                        if (itemSession.isDone()) {
                            if (!itemSession.isInterrupted()) {
                                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Medkit used!", 5);
                                ZombiEraCore.ZEPlayerManagers.getHealthManager().cureBleeding(player);
                                // This gives the lore's "up to 2 wounds": one cure always happens,
                                // and a second only when the roll with 50 succeeds.
                                if (MiscUtils.generateChance(50)) {
                                    ZombiEraCore.ZEPlayerManagers.getHealthManager().cureBleeding(player);
                                }
                                // A duration of 40 ticks is about two seconds, and amplifier 3 is
                                // Regeneration IV because amplifiers count from zero.
                                player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 40, 3));

                            }
                            // Cancelling on both the finished and interrupted paths is what stops
                            // the timer; without it the task would keep ticking the session
                            // forever.
                            this.cancel();
                        }

                    }
                }.runTaskTimer(ZombiEraCore.instance, 1, 1);
            }
        }
    }

}
