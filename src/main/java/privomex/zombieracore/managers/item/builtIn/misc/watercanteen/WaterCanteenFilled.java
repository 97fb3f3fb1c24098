/*
 * Defines the filled water canteen. A right click starts a UsingItemSession, and a task advances
 * it every tick. When the session finishes without interruption, the player gets water, a drink
 * sound and an action-bar note, and the main-hand item is swapped for an empty canteen.
 */
package privomex.zombieracore.managers.item.builtIn.misc.watercanteen;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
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

public class WaterCanteenFilled extends UsableItemBase {

    /**
     * Amount passed to addWater on each finished drink. Because it is public and static, one
     * change applies to every canteen.
     */
    public static Integer WaterCanteenWaterRefillAmount = 6;

    public WaterCanteenFilled() {
        super("Water Canteen Filled", 2300012, true);
    }

    @Override
    public ItemStack createItem() {

        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Drinkable");
        lore.add(ChatColor.WHITE + "Contains water");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to drink.");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(getNBTTag());
        item.setItemMeta(itemMeta);

        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        if(event.getAction().isRightClick()) {
            // No session is started while the player's health state reports that an item is
            // already in use.
            if(!ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem()) {
                Player player = event.getPlayer();
                UsingItemSession itemSession = new UsingItemSession(player, 60, getNBTTag(), 1);
                // The task first runs one tick after the click and then every tick, calling tick
                // on the session until it reports done.
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        itemSession.tick();
                        if (itemSession.isDone()) {

                            // An interrupted session gives no water and no swap, but the task is
                            // still cancelled below.
                            if(!itemSession.isInterrupted()) {
                                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Thirst quenched.", 5);
                                player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_DRINK, 1, 1);

                                ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).addWater(WaterCanteenWaterRefillAmount);

                                // Puts the item registered as watercanteenempty into the main hand
                                // in place of the filled canteen.
                                ItemStack opened = ZombiEraCore.getItemManager().getItemBase("watercanteenempty").getItem();
                                player.getInventory().setItemInMainHand(opened);
                            }

                            // Without this cancel, the timer would keep calling tick on a finished
                            // session every tick.
                            cancel();
                        }
                    }
                }.runTaskTimer(ZombiEraCore.instance, 1, 1);
            }
        }
    }

}
