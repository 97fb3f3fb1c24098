/*
 * Turns a right click into a timed opening session that, unless interrupted, gives the player a
 * stack of one ammo type. createItem builds the banner-pattern stack shown in inventories and tags
 * it with this item's NBT tag as custom model data. playerItemUseByEvent starts a BukkitRunnable
 * that ticks a UsingItemSession every server tick and cancels itself once the session reports
 * done. The ammo stack comes from the item manager's ammoTypesItems entry for ammoType.
 */
package privomex.zombieracore.managers.item.builtIn.ammo;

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
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.managers.item.bases.usable.UsingItemSession;
import privomex.zombieracore.misc.utils.ItemUtils;

public class AmmoBox extends UsableItemBase {
    /**
     * Selects which entry of the item manager's ammoTypesItems map is handed out when the box
     * opens.
     */
    private final AmmoTypes ammoType;
    /**
     * Sets the stack size of the ammo given, applied with setAmount to the cloned ammo stack.
     */
    private final Integer ammoCount;

    public AmmoBox(Integer ammoCount, AmmoTypes type, String name, Integer NBTTag) {
        super(name, NBTTag, true);
        this.ammoType = type;
        this.ammoCount = ammoCount;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.rarity), this.getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add(ChatColor.WHITE + "Contains ammo");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click to open.");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        if (!event.getAction().isRightClick())
            return;
        // Skips the click while the player's health state reports an item in use, so repeated
        // clicks don't start overlapping sessions.
        if (ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(event.getPlayer()).isUsingItem())
            return;
        Player player = event.getPlayer();
        UsingItemSession itemSession = new UsingItemSession(player, 40, this.getNBTTag(), 2);
        new BukkitRunnable() {
            public void run() {
                itemSession.tick();
                if (itemSession.isDone()) {
                    if (!itemSession.isInterrupted()) {
                        ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager()
                                .addActionBarMessage(player.getName(), "Ammo box opened!", 5);
                        // The stack is cloned because the source may be a cached instance, as
                        // AmmoItem.getItem returns; setting the amount on it directly would change
                        // that shared stack.
                        ItemStack ammoItem = ZombiEraCore.getItemManager().ammoTypesItems.get(ammoType)
                                .getItem().clone();
                        ammoItem.setAmount(ammoCount);
                        player.getInventory().addItem(ammoItem);
                    }
                    // The runnable is cancelled in both outcomes, so the timer stops as soon as
                    // the session is done.
                    this.cancel();
                }
            }
        }.runTaskTimer(ZombiEraCore.instance, 1L, 1L);
    }
}
