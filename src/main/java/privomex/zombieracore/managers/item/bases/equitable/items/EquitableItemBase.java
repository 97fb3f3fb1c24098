/*
 * Base class for equipment items. It holds their stats and puts each constructed instance,
 * subclasses included, into the item manager's equipmentItems keyed by nbtId. On a right click,
 * HEAD and CHEST types go into the helmet or chestplate slot only when that slot is empty. The
 * player's EquipmentInventory then gets setItems. createItem builds a banner-pattern stack with a
 * rarity-coloured name, durability and stat lore, and a movement-speed modifier when walkSpeed is
 * non-zero. The backpack and leather subclasses override both the use handler and createItem.
 */
package privomex.zombieracore.managers.item.bases.equitable.items;

import java.util.List;
import java.util.function.Consumer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.equitable.EquitableTypes;
import privomex.zombieracore.managers.item.bases.equitable.ZEEquipmentsManager;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class EquitableItemBase extends UsableItemBase{

    /**
     * Serves both as the registration key in equipmentItems and as the custom model data of built
     * items.
     */
    public final Integer nbtId;
    public final String dirName;
    public final String displayName;
    public final EquitableTypes type;
    public final String rarity;
    public final Integer dropWeight;

    public final Double armor;
    /**
     * radProtection and walkSpeed are unboxed in createItem, so both must be non-null.
     */
    public final Double radProtection;
    public final Double walkSpeed;
    public final Double scratchArmor;
    public final Double biteArmor;
    public final Double sneakDistance;
    public final Integer maxDurability;

    public ItemStack thisItem;

    public EquitableItemBase(String dirName, String displayName, Integer id, EquitableTypes type, String rarity, Integer dropWeight, Double armor, Double rad, Double speed, Double scratchResist, Double biteResist, Double sneak, Integer durability) {
        super(displayName, id, rarity, dropWeight, dirName);
        this.dirName = dirName;
        this.displayName = displayName;
        this.dropWeight = dropWeight;
        this.nbtId = id;
        this.type = type;
        this.armor = armor;
        this.rarity = rarity;
        this.radProtection = rad;
        this.walkSpeed = speed;
        this.scratchArmor = scratchResist;
        this.biteArmor = biteResist;
        this.sneakDistance = sneak;
        this.maxDurability = durability;

        // Registration happens during construction, so merely creating an instance makes it known
        // to the item manager under nbtId.
        ZombiEraCore.getItemManager().equipmentItems.put(nbtId, this);
    }

    @Override
    public void playerItemUseByEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        PlayerInventory clientInventory = player.getInventory();
        ZEEquipmentsManager.EquipmentInventory equipmentInventory = ZEEquipmentsManager.playerEquipmentInventories.get(player);

        // Left clicks and players without an equipment inventory entry stop here.
        if (!event.getAction().isRightClick() || equipmentInventory == null) return;

        ItemStack item = clientInventory.getItemInMainHand();

        // Only HEAD and CHEST have slots here; any other type changes nothing, but setItems still
        // runs.
        switch (type) {
            case HEAD:
                equipArmorPiece(player, clientInventory.getHelmet(), item, clientInventory::setHelmet, "head");
                break;
            case CHEST:
                equipArmorPiece(player, clientInventory.getChestplate(), item, clientInventory::setChestplate, "chest");
                break;
        }

        equipmentInventory.setItems();
    }

    /**
     * Only a null current item counts as empty. Otherwise a message naming part is queued with the
     * value 5, and the item stays in the player's hand.
     */
    private void equipArmorPiece(Player player, ItemStack current, ItemStack newItem, Consumer<ItemStack> setItem, String part) {
        if (current == null) {
            setItem.accept(newItem);
            player.getInventory().setItemInMainHand(null);
        } else {
            ZombiEraCore.ZEPlayerManagers.getSpecialMessagesManager().addActionBarMessage(player.getName(), "Something's already on " + part + "!", 5);
        }
    }

    @Override
    public Integer getNBTTag(){
        // Returns the id field from the superclass, not nbtId.
        return this.id;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.SKULL_BANNER_PATTERN);
        ItemMeta meta = item.getItemMeta();
        // Without meta, a plain banner-pattern stack with no name or lore is returned.
        if (meta == null) return item;

        meta.setDisplayName(ZombiEraCore.getRarityDropManager().getColor(rarity) + displayName);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE+ "Equipment");
        // maxDurability is passed as both the current and the maximum value.
        lore.add(ItemUtils.generateDurability(maxDurability, maxDurability));

        addStatLore(lore, "Armor", armor);
        addStatLore(lore, "Scratch Armor", scratchArmor);
        addStatLore(lore, "Bite Armor", biteArmor);
        addStatLore(lore, "Sneak", sneakDistance);

        if(radProtection > 0) lore.add(ChatColor.YELLOW + "\u2623" + ChatColor.GREEN + " Anti-radiation" + ChatColor.YELLOW + " \u2623" + ChatColor.WHITE + ": <" + radProtection +  ">");

        // Negative speeds are listed too, since only exactly 0 is skipped.
        if(walkSpeed != 0) lore.add(ChatColor.WHITE+"Speed Modifier: "+walkSpeed+" %");

        lore.add("");
        lore.add(ChatColor.GRAY+ "Usage:");
        lore.add(ChatColor.YELLOW + "Right click in hand to equip!");
        lore.add(ChatColor.YELLOW + "Left click in armor slot to un-equip!");

        meta.setLore(lore);
        meta.setCustomModelData(nbtId);

        // The percentage is divided by 100 for ADD_SCALAR, so a walkSpeed of 20.0 adds 0.2, which
        // is 20% of base movement speed.
        if(walkSpeed != 0) meta.addAttributeModifier(
                Attribute.GENERIC_MOVEMENT_SPEED,
                new AttributeModifier("generic.movementSpeed", walkSpeed / 100, AttributeModifier.Operation.ADD_SCALAR));

        item.setItemMeta(meta);

        return item;
    }

    /**
     * Skips null, zero and negative values; for example, sneak 1.5 adds "Sneak <1.5>".
     */
    private void addStatLore(List<String> lore, String name, Double value){
        if(value == null || value <= 0) return;

        lore.add(ChatColor.WHITE + name + " <" + value + ">");
    }
}
