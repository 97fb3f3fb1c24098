// Stand-in for the Minecraft server (Paper API 1.20.x): what an entity wears and holds. Not Paper's code.
package standin;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Slots by EquipmentSlot; a player's equipment reads and writes its inventory. */
public class StandInEntityEquipment implements EntityEquipment {
    private final Entity owner;
    private final StandInPlayerInventory inventory;
    private final ItemStack[] items = new ItemStack[EquipmentSlot.values().length];

    public StandInEntityEquipment(Entity owner) {
        this(owner, null);
    }

    public StandInEntityEquipment(Entity owner, StandInPlayerInventory inventory) {
        this.owner = owner;
        this.inventory = inventory;
    }

    /** The item in a slot, or null when empty. */
    public ItemStack getItem(EquipmentSlot slot) {
        // An empty slot reads as null here, while Paper's EntityEquipment.getItem gives an air
        // stack; this also returns the kept stack itself, where Paper hands out a copy.
        if (inventory != null) return inventory.getItem(inventorySlot(slot));
        ItemStack item = items[slot.ordinal()];
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (inventory != null) {
            inventory.setItem(inventorySlot(slot), item);
        } else {
            items[slot.ordinal()] = item == null ? null : item.clone();
        }
        if (owner instanceof ArmorStand) StandInProtocolManager.sendEntityEquipment(owner);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case HAND -> inventory.getHeldItemSlot();
            case OFF_HAND -> 40;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    public ItemStack getHelmet() {
        return getItem(EquipmentSlot.HEAD);
    }

    @Override
    public void setHelmet(ItemStack item) {
        setItem(EquipmentSlot.HEAD, item);
    }

    public ItemStack getChestplate() {
        return getItem(EquipmentSlot.CHEST);
    }

    @Override
    public void setChestplate(ItemStack item) {
        setItem(EquipmentSlot.CHEST, item);
    }

    public ItemStack getLeggings() {
        return getItem(EquipmentSlot.LEGS);
    }

    @Override
    public void setLeggings(ItemStack item) {
        setItem(EquipmentSlot.LEGS, item);
    }

    public ItemStack getBoots() {
        return getItem(EquipmentSlot.FEET);
    }

    @Override
    public void setBoots(ItemStack item) {
        setItem(EquipmentSlot.FEET, item);
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    @Override
    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    @Override
    public void clear() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (inventory != null) inventory.setItem(inventorySlot(slot), null);
            else items[slot.ordinal()] = null;
        }
        if (owner instanceof ArmorStand) StandInProtocolManager.sendEntityEquipment(owner);
    }
}
