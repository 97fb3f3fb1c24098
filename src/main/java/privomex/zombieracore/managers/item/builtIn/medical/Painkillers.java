/*
 * Defines painkillers that apply at once on a right-click and act only when the player's health
 * record marks the player as infected. For an infected player, a roll against
 * PainkillersCureInfectionChance decides whether the health manager cures the infection, and the
 * item is consumed either way. Both outcomes are reported on the action bar. A player who is not
 * infected keeps the item and only sees a message.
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
import privomex.zombieracore.misc.utils.MiscUtils;

public class Painkillers extends UsableItemBase {

    /**
     * This field is public and static, so every Painkillers instance shares one value, and a
     * change takes effect on the next use. It is handed unchanged to MiscUtils.generateChance.
     */
    public static Integer PainkillersCureInfectionChance = 50;

    public Painkillers(){
        super("Painkillers", 230009, true);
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
        lore.add(ChatColor.WHITE + "Potential to heal an infection");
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

        if (event.getAction().isRightClick())
        {
            // The INFECTION entry of the health map is cast to Boolean and unboxed, so this branch
            // depends on that entry holding a Boolean.
            if ((Boolean) ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).getHealth().get(HealthStates.INFECTION)) {
                if (MiscUtils.generateChance(PainkillersCureInfectionChance)) {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Painkillers worked!", 10);
                    ZombiEraCore.ZEPlayerManagers.getHealthManager().cureInfection(player);
                } else {
                    ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Painkillers didn't help.", 10);
                }
                // This line comes after both outcomes of the roll, so a failed attempt still uses
                // up the item.
                player.getInventory().setItemInMainHand(null);
            } else {
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "You are not infected!", 10);
            }
        }

    }
}
