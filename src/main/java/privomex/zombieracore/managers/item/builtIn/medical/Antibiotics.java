/*
 * Defines an item that cures infection on a right click. It reads the player's infection flag from
 * the health manager. If the flag is set, it shows a message, cures the infection and consumes the
 * item; otherwise it only tells the player they are not infected.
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

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.player.states.HealthStates;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Antibiotics extends UsableItemBase {

    public Antibiotics() {
        super("Antibiotics", 230004, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable");

        lore.add(ChatColor.WHITE + "Efficient way to cure a bacterial infection");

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
        Player player = event.getPlayer();

        if (event.getAction().isRightClick()) {
            // The health map entry for INFECTION is cast to Boolean and unboxed, so the map must
            // hold a non-null Boolean for that key. A null value would throw during unboxing.
            if ((Boolean) ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).getHealth().get(HealthStates.INFECTION)) {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Infection cured!", 10);
                // The item is consumed only on this branch, so clicking while healthy keeps the
                // antibiotics.
                ZombiEraCore.ZEPlayerManagers.getHealthManager().cureInfection(player);
                player.getInventory().setItemInMainHand(null);
            } else ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "You are not infected!", 10);
        }
    }
}
