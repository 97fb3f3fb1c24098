/*
 * Defines a single-use healing shot. A right click shows an action-bar notice, deals 1 damage,
 * consumes the item by emptying the main hand, and applies a short, strong Regeneration effect.
 * Other clicks do nothing.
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

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class HealInjection extends UsableItemBase {
    public HealInjection()
    {
        super("Heal Injection", 230007, true);
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Usable");

        lore.add(ChatColor.WHITE + "Gains a substantial amount of health on shot");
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

        if (event.getAction().isRightClick()) {

            // The message uses getName(), so it reads "Heal Injection used!" and follows any name
            // passed to the base constructor.
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), getName() + " used!", 10);
            // The damage is applied before the regeneration is added, so the cost always lands
            // first.
            player.damage(1);
            // The item is consumed by clearing the main-hand slot rather than by decrementing the
            // stack.
            player.getInventory().setItemInMainHand(null);
            // 20 ticks is one second, and amplifier 5 gives Regeneration VI, a brief but strong
            // burst of healing.
            player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20, 5));
        }
    }
}
