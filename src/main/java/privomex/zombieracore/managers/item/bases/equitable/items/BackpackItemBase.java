/*
 * Defines the backpack equipment item: right-clicking it stores the held stack in the player's
 * equipment backpack slot, and createItem builds its display stack. The use handler reads the
 * player's EquipmentInventory from the static map in ZEEquipmentsManager. If the slot is free, it
 * gives the held stack a backpack ID through the backpack manager when it has none, puts it in the
 * slot, empties the main hand and then calls setItems. createItem builds a banner-pattern stack
 * with a rarity-coloured name, stat lore, the inventory size and a starting ID line.
 */
package privomex.zombieracore.managers.item.bases.equitable.items;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.misc.utils.ItemUtils;

public class BackpackItemBase extends EquitableItemBase {

    /**
     * Capacity taken from the constructor's backpackSize; in this class it is only shown in the
     * lore.
     */
    public final Integer inventorySize;

    public BackpackItemBase(String dirName, String displayName, Integer id, EquitableTypes type, String rarity, Integer dropWeight, Double armor, Double rad, Integer backpackSize, Double scratchResist, Double biteResist, Double sneak, Integer durability) {
        // Walk speed is fixed at 0.0, so a backpack never carries a speed value whatever the
        // caller passes.
        super(dirName, displayName, id, type, rarity, dropWeight, armor, rad, 0.0, scratchResist, biteResist, sneak, durability);
        this.inventorySize = backpackSize;

    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        PlayerInventory clientInventory = player.getInventory();

        // Players with no entry in playerEquipmentInventories are ignored.
        if (equipmentInventory == null) return; //just in case
        if (!event.getAction().isRightClick()) return;

        //slot already holds a real backpack instead of the free placeholder
        if (equipmentInventory.getBackPack() != null
                && !equipmentInventory.getBackPack().getType().equals(ZEEquipmentsManager.freeItemBackpack.getType())) {
            // The stack stays in the player's hand and nothing is changed.
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(),"Backpack limit reached!",5);
            return;
        }

        ItemStack backpack = clientInventory.getItemInMainHand();
        // A getID result of -1 means the stack has no backpack yet, so one is created from this
        // base; a stack that already has an ID is equipped as is.
        if (ZombiEraCore.getBackpackManager().getID(backpack) == -1) {
            ZombiEraCore.getBackpackManager().createBackpack(this, backpack);
        }

        // The stack goes into the slot before the hand is emptied, and setItems runs last, after
        // both changes.
        equipmentInventory.setBackPack(backpack);
        clientInventory.setItemInMainHand(null);
        equipmentInventory.setItems();
    }

    @Override
    public ItemStack createItem(){
        ItemStack item = new ItemStack(Material.SKULL_BANNER_PATTERN);
        ItemMeta meta = item.getItemMeta();
        // Without meta, a plain banner-pattern stack with no name or lore is returned.
        if (meta == null ) return item;

        meta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(rarity), displayName));
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();

        lore.add(ChatColor.BLUE + "Equipment");

        addStatLore(lore, "Armor", armor);
        addStatLore(lore, "Scratch Armor", scratchArmor);
        addStatLore(lore, "Bite Armor", biteArmor);
        addStatLore(lore, "Sneak", sneakDistance);

        // radProtection is unboxed here, so it must be non-null; zero or less adds no line.
        if(radProtection > 0) lore.add(ChatColor.YELLOW + "\u2623" + ChatColor.GREEN + " Anti-radiation" + ChatColor.YELLOW + " \u2623" + ChatColor.WHITE + ": <" + radProtection +  ">");

        lore.add(ChatColor.WHITE + "Inventory Size: <" + inventorySize + ">");
        // A fresh item always shows -1 here.
        lore.add(ChatColor.WHITE + "Backpack-ID: <-1>");

        lore.add("");
        lore.add(ChatColor.GRAY + "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in hand to equip!");
        lore.add(ChatColor.YELLOW + "Right click in equipment settings to open!");
        lore.add(ChatColor.YELLOW + "Left click in equipment settings to un-equip!");

        meta.setLore(lore);
        // nbtId becomes the custom model data.
        meta.setCustomModelData(nbtId);

        item.setItemMeta(meta);

        return item;
    }

    /**
     * Adds a stat line only for a positive value. For example, armor 2.5 adds "Armor <2.5>", while
     * null, 0.0 or a negative value adds nothing.
     */
    private void addStatLore(List<String> lore, String name, Double value){
        if(value != null && value > 0) lore.add(ChatColor.WHITE + name + " <" + value + ">");
    }
}
