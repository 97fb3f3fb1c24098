/*
 * Leather armor equipment that is dyed from a hex colour string and goes into the vanilla armor
 * slot matching its type. On a right click, a switch on type picks the slot, and equipArmorPiece
 * fills it only when it is empty and then clears the main hand. setItems then runs on the player's
 * EquipmentInventory. createItem picks the leather material, parses hexColor into the shared
 * armorColor field and marks the piece unbreakable. It adds lore for durability, stats and speed,
 * plus a movement-speed attribute modifier when walkSpeed is non-zero.
 */
package privomex.zombieracore.managers.item.bases.equitable.items;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.LeatherArmorMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.misc.utils.ItemUtils;

public class CustomLeatherArmorItemBase extends EquitableItemBase {

    public final String hexColor;

    /**
     * Reassigned each time createItem runs and null until the first call, so it reflects the most
     * recently built item.
     */
    public Color armorColor;

    public CustomLeatherArmorItemBase(String dirName, String displayName, Integer id, EquitableTypes type, String rarity, Integer dropFrequency, Double armor, Double rad, Double speed, String hexColor, Double scratchResist, Double biteResist, Double sneak, Integer durability) {
        super(dirName, displayName, id, type, rarity, dropFrequency, armor, rad, speed, scratchResist, biteResist, sneak, durability);
        this.hexColor = hexColor;
    }

    // parses a hex string without leading '#' (e.g. "FF8800")
    public static java.awt.Color hex2Rgb(String colorStr) {
        // Radix 16 parsing, which java.awt.Color reads as 0xRRGGBB: "FF8800" becomes 16746496,
        // giving red 255, green 136 and blue 0. A leading '#' makes parseInt throw
        // NumberFormatException.
        return new java.awt.Color(Integer.parseInt(colorStr, 16));
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);
        PlayerInventory clientInventory = player.getInventory();
        ItemStack item = clientInventory.getItemInMainHand();

        // Players without an equipment inventory entry are ignored.
        if (equipmentInventory == null) return; // just in case

        if(!event.getAction().isRightClick()) return;

        // Types other than the four leather pieces change no slot, but setItems still runs
        // afterwards.
        switch (type) {
            case LEATHER_HELMET:
                equipArmorPiece(player, clientInventory.getHelmet(), item, clientInventory::setHelmet, "head");
                break;
            case LEATHER_CHESTPLATE:
                equipArmorPiece(player, clientInventory.getChestplate(), item, clientInventory::setChestplate, "chest");
                break;
            case LEATHER_LEGGINGS:
                equipArmorPiece(player, clientInventory.getLeggings(), item, clientInventory::setLeggings, "legs");
                break;
            case LEATHER_BOOTS:
                equipArmorPiece(player, clientInventory.getBoots(), item, clientInventory::setBoots, "feet");
                break;
        }

        equipmentInventory.setItems();
    }

    /**
     * Only a null current item counts as an empty slot. Otherwise an action-bar message naming
     * bodyPart is queued with the value 5, and the new item stays in the hand. The slot is set
     * before the hand is cleared.
     */
    private void equipArmorPiece(Player player, ItemStack currentItem, ItemStack newItem, Consumer<ItemStack> setItem, String bodyPart) {
        if (currentItem == null) {
            setItem.accept(newItem);
            player.getInventory().setItemInMainHand(null);
        } else {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Something's already on your " + bodyPart + "!", 5);
        }
    }

    @Override
    public ItemStack createItem() {

        //Get correct item
        Material material = null;
        // Maps each leather type to its vanilla material; any other type leaves material null.
        switch (type) {
            case LEATHER_HELMET:
                material = Material.LEATHER_HELMET;
                break;
            case LEATHER_CHESTPLATE:
                material = Material.LEATHER_CHESTPLATE;
                break;
            case LEATHER_LEGGINGS:
                material = Material.LEATHER_LEGGINGS;
                break;
            case LEATHER_BOOTS:
                material = Material.LEATHER_BOOTS;
                break;
        }

        //error handling
        if (material == null) return new ItemStack(Material.LEATHER_CHESTPLATE);

        ItemStack item = new ItemStack(material);
        // The cast holds because material is always one of the four leather armor materials at
        // this point.
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();

        //error handling
        if (meta == null) return item;

        // Goes through java.awt.Color to split the channels, so "FF8800" ends up as
        // Color.fromRGB(255, 136, 0).
        java.awt.Color tempColor = hex2Rgb(hexColor);
        armorColor = Color.fromRGB(tempColor.getRed(), tempColor.getGreen(), tempColor.getBlue());
        meta.setColor(armorColor);
        meta.setDisplayName(ZombiEraCore.getRarityDropManager().getColor(rarity) + displayName);
        // HIDE_ATTRIBUTES hides the vanilla tooltip for the speed modifier added below, and
        // HIDE_DYE hides the colour text. Unbreakable keeps vanilla wear from damaging the piece.
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_DYE, ItemFlag.HIDE_UNBREAKABLE);
        meta.setUnbreakable(true);

        //add lore
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE+ "Equipment");

        // maxDurability is passed as both the current and the maximum value.
        lore.add(ItemUtils.generateDurability(maxDurability, maxDurability));
        addStatLore(lore, "Armor", armor);
        addStatLore(lore, "Scratch Armor", scratchArmor);
        addStatLore(lore, "Bite Armor", biteArmor);
        addStatLore(lore, "Sneak", sneakDistance);

        // radProtection must be non-null because it is unboxed.
        if(radProtection > 0) lore.add(ChatColor.YELLOW + "\u2623" + ChatColor.GREEN + " Anti-radiation" + ChatColor.YELLOW + " \u2623" + ChatColor.WHITE + ": <" + radProtection +  ">");

        // Any non-zero value is shown, negative ones included; walkSpeed must be non-null.
        if(walkSpeed != 0) lore.add(ChatColor.WHITE+"Speed Modifier: "+walkSpeed+" %");

        lore.add("");

        lore.add(ChatColor.GRAY+ "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in hand to equip!");
        lore.add(ChatColor.YELLOW + "Left click in armor slot to un-equip!");

        meta.setLore(lore);
        meta.setCustomModelData(nbtId);

        // walkSpeed is a percentage, so 10.0 becomes 0.1 under ADD_SCALAR, raising base movement
        // speed by 10%; -5.0 gives -0.05, a 5% slowdown.
        if(walkSpeed != 0) meta.addAttributeModifier(
                Attribute.GENERIC_MOVEMENT_SPEED,
                new AttributeModifier("generic.movementSpeed", walkSpeed / 100, AttributeModifier.Operation.ADD_SCALAR));

        item.setItemMeta(meta);

        return item;
    }

    /**
     * Only positive, non-null stats produce a line, so 0.0 armor is left out of the lore.
     */
    private void addStatLore(List<String> lore, String name, Double value){
        if(value == null || value <= 0) return;

        lore.add(ChatColor.WHITE + name + " <" + value + ">");
    }
}
