// Stand-in for the Minecraft server (Paper API 1.20.x): a stack of items (type, amount, meta). Not Paper's code.
package org.bukkit.inventory;

import java.util.List;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private StandInItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        this.amount = amount;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount);
        meta = stack.meta == null ? null : stack.meta.clone();
    }

    public Material getType() {
        return type;
    }

    /** Changes the type; the meta is carried over as the new type's kind of meta (dropped for air). */
    public void setType(Material type) {
        if (type == null) throw new IllegalArgumentException("Material cannot be null");
        this.type = type;
        if (meta != null) meta = StandInItemMeta.asMetaFor(meta, type);
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    /** A copy of the meta (a new empty one when none is set); null for air. */
    public ItemMeta getItemMeta() {
        return meta == null ? StandInItemMeta.forType(type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** Stores a copy of the meta; null removes it. False for air, which takes no meta. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        if (type.isAir()) return false;
        meta = StandInItemMeta.asMetaFor(itemMeta, type);
        return true;
    }

    /** The meta's lore, or null. */
    public List<String> getLore() {
        return meta == null ? null : meta.getLore();
    }

    /** Same type and same meta, any amount. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) return false;
        return stack == this || type == stack.type && Objects.equals(effectiveMeta(), stack.effectiveMeta());
    }

    private StandInItemMeta effectiveMeta() {
        return meta == null || meta.isEmpty() ? null : meta;
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, effectiveMeta());
    }

    @Override
    public String toString() {
        StandInItemMeta m = effectiveMeta();
        return "ItemStack{" + type + " x " + amount + (m == null ? "" : ", " + m) + "}";
    }
}
