/*
 * A drinkable bottle that adds water and causes nausea. A right click creates a UsingItemSession
 * and starts a task that calls tick on it every server tick. When the session reports done, the
 * effects apply only if it was not interrupted. The task then cancels itself in either case. Water
 * is added through the player's health state, in the amount set by the static AddWaterAmount.
 */
package privomex.zombieracore.managers.item.builtIn.misc;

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

public class BoozleBottle extends UsableItemBase {

    // ---------- Config ----------

    public static Integer AddWaterAmount = 3;

    public BoozleBottle() {
        super("Boozle Bottle", 2300015, true);
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Drinkable");
        lore.add(ChatColor.WHITE + "Contains alcohol");
        lore.add("");
        lore.add(ChatColor.GRAY + "Recipe:");
        lore.add(ChatColor.WHITE + "1 Clean Rag + 1 Boozle = Molotov");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to drink");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        // Left clicks are ignored, as are clicks while the health state reports an item in use.
        if (!event.getAction().isRightClick() || ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem()) return;
        Player player = event.getPlayer();
        UsingItemSession itemSession = new UsingItemSession(player, 60, this.getNBTTag(), 1);

        // runTaskTimer with delay 1 and period 1 ticks the session once per server tick, starting
        // next tick.
        new BukkitRunnable() {
            @Override
            public void run() {
                itemSession.tick();

                if (itemSession.isDone()) {
                    if (!itemSession.isInterrupted()) {
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Boozle drinked!", 5);
                        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).addWater(AddWaterAmount);
                        // Nausea for 20 * 20 = 400 ticks, which is 20 seconds at 20 ticks per
                        // second, at amplifier 3, shown as level IV.
                        player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 20 * 20, 3));
                    }
                    // Stops this repeating task; without it the task would keep ticking a finished
                    // session.
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1, 1L);
    }

}
