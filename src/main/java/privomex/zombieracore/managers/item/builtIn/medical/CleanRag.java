/*
 * Defines a rag that may stop bleeding. A right click starts a UsingItemSession unless the player
 * is already using an item. A per-tick task advances the session until it is done. After an
 * uninterrupted finish, one roll of CleanRagStopBleedingChance decides between curing bleeding and
 * a "didn't help" message. An interrupted session ends with no message.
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
import org.bukkit.scheduler.BukkitRunnable;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.misc.utils.ItemUtils;
import privomex.zombieracore.misc.utils.MiscUtils;

public class CleanRag extends UsableItemBase {
    /**
     * Percent chance used both in the lore text and in the roll. The lore is built when createItem
     * runs, so changing this later leaves the text on existing items unchanged.
     */
    public static Integer CleanRagStopBleedingChance = 20;
    public CleanRag()
    {
        super("Clean Rag", 230005, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable");

        lore.add(ChatColor.WHITE + "Has " + CleanRagStopBleedingChance + "% chance to stop bleeding on use");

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
        if (event.getAction().isRightClick()) {
            // Guard against starting a second session while one is already active for this player.
            if (!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem()) {
                Player player = event.getPlayer();

                // The same session length as Bandage, but the last argument is 1 instead of 2.
                UsingItemSession itemSession = new UsingItemSession(player, 40, getNBTTag(), 1);
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        itemSession.tick();
                        if (itemSession.isDone()) {
                            if (!itemSession.isInterrupted()) {
                                // The chance is rolled once, only after a clean finish. With the
                                // default of 20, roughly one use in five cures bleeding.
                                if (MiscUtils.generateChance(CleanRagStopBleedingChance)) {
                                    ZombiEraCore.ZEPlayerManagers.getHealthManager().cureBleeding(player);
                                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Clean rag helped!", 5);
                                } else ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Clean rag didn't help!", 5);
                            }
                            // The task is cancelled on both outcomes. Interrupted sessions fall
                            // straight through to here without any feedback.
                            cancel();
                        }
                    }
                }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
            }
        }
    }
}
