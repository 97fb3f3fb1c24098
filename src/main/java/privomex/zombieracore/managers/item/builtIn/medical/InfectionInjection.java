/*
 * Defines a consumable injection item. createItem builds its display stack, and on a right-click
 * playerItemUseByEvent applies its effects at once, with no timed use session. A use posts an
 * action-bar message, deals one point of damage and clears the main-hand slot. It then sets the
 * infection flag in the player's health record through the health manager.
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

public class InfectionInjection extends UsableItemBase {

    public InfectionInjection()
    {
        super("Weird Looking Injection", 230008, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        // The name is prefixed with the colour that the rarity drop manager returns for this
        // item's rarity, so the name's colour follows the rarity held on the base class.
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.rarity),
                getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add(ChatColor.WHITE + "Dangerous");
        lore.add(ChatColor.WHITE + "Also does a bit of damage");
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
        // Other actions, such as left clicks, fall through with no effect and leave the item in
        // hand.
        if (event.getAction().isRightClick())
        {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), this.getName() + " used!", 10);
            player.damage(1);
            player.getInventory().setItemInMainHand(null);
            ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).setInfection(HealthStates.INFECTION, true);
        }
    }
}
