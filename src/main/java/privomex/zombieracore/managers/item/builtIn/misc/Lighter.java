/*
 * A refillable lighter whose charges are stored on the stack itself and read and written through
 * ItemUtils.getCapacity and setCapacity. Left-clicking air refills the main-hand item up to
 * LighterMaxCapacity. Right-clicking a block spends one charge to set fire on the block above, but
 * only when that block is air. The lore starts full at the maximum, and the static NBTTag is the
 * id passed to the super constructor.
 */
package privomex.zombieracore.managers.item.builtIn.misc;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class Lighter extends UsableItemBase {

    /**
     * Used both for the starting lore and as the refill limit, so changing it changes both.
     */
    public static Integer LighterMaxCapacity = 10;
    public static Integer NBTTag = 2300016;

    public Lighter() {
        super("Lighter", NBTTag, true);
    }

    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.CREEPER_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), getName()));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Usable");
        lore.add(ChatColor.WHITE + "Capacity: (" + LighterMaxCapacity.toString() + ")");
        lore.add(ChatColor.WHITE + "Max: <" + LighterMaxCapacity + ">");
        lore.add("");
        lore.add(ChatColor.WHITE + "Hold OFF hand to light!");
        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Left click air: Refill");
        lore.add(ChatColor.YELLOW + "Right click block: Set fire");

        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.getNBTTag());
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        // Only LEFT_CLICK_AIR and RIGHT_CLICK_BLOCK do anything; right-clicking air and
        // left-clicking a block are ignored.
        if(event.getAction() == Action.LEFT_CLICK_AIR){
            ItemStack lighter = event.getPlayer().getInventory().getItemInMainHand();
            ItemUtils.refillGasItem(event.getPlayer(), lighter, LighterMaxCapacity);
        } else if(event.getAction() == Action.RIGHT_CLICK_BLOCK){
            ItemStack item = event.getPlayer().getInventory().getItemInMainHand();
            // The charge count is read from the main-hand stack.
            int capacityNow = ItemUtils.getCapacity(item);
            if(capacityNow > 0) {
                Block blockAbove = event.getClickedBlock().getRelative(BlockFace.UP); //One block above the block that was clicked
                // A charge is spent only when fire is actually placed. For example, with 3 charges
                // and air above, fire appears and 2 remain; with anything but plain AIR above,
                // nothing changes.
                if(blockAbove.getType() == Material.AIR){
                    blockAbove.setType(Material.FIRE);
                    ItemUtils.setCapacity(item, capacityNow - 1);
                }
            } else {
                // Shown only when the stored capacity is 0 or below; a full block above with
                // charges left gives no message.
                ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(event.getPlayer().getName(), "Lighter empty!", 5);
            }
        }
    }

}
