// Stand-in for the Minecraft server (Paper API 1.20.x): an inventory (slots of item stacks). Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Slots keep their own copy of what is put in; getItem/getContents hand out the kept stacks themselves, so
 * changing their amount changes the slot (a stack at amount 0 reads as empty), as on the host.
 */
public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final String title;
    private final InventoryType type;
    protected final ItemStack[] slots;
    public final List<HumanEntity> viewers = new ArrayList<>();

    public StandInInventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        return slots.length;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    public List<HumanEntity> getViewers() {
        return new ArrayList<>(viewers);
    }

    @Override
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        if (item != null && (item.getType().isAir() || item.getAmount() <= 0)) {
            slots[index] = null;
            return null;
        }
        return item;
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    /** Fills equal stacks up to their stack size, then empty slots; returns what did not fit by argument index. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            // Null arguments are skipped here, whereas Paper's addItem throws
            // IllegalArgumentException for a null item.
            if (item == null || item.getType().isAir()) continue;
            int remaining = item.getAmount();
            int max = item.getMaxStackSize();
            for (int s = 0; s < storageSize() && remaining > 0; s++) {
                ItemStack there = getItem(s);
                if (there == null || !there.isSimilar(item) || there.getAmount() >= max) continue;
                int move = Math.min(remaining, max - there.getAmount());
                there.setAmount(there.getAmount() + move);
                remaining -= move;
            }
            while (remaining > 0) {
                int empty = firstEmpty();
                if (empty < 0) break;
                ItemStack put = item.clone();
                put.setAmount(Math.min(remaining, max));
                slots[empty] = put;
                remaining -= put.getAmount();
            }
            if (remaining > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(remaining);
                left.put(i, rest);
            }
        }
        return left;
    }

    /** Removes up to each stack's amount of equal items; returns what could not be removed. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int remaining = items[i].getAmount();
            for (int s = 0; s < slots.length && remaining > 0; s++) {
                ItemStack there = getItem(s);
                if (there == null || !there.isSimilar(items[i])) continue;
                int take = Math.min(remaining, there.getAmount());
                there.setAmount(there.getAmount() - take);
                if (there.getAmount() <= 0) slots[s] = null;
                remaining -= take;
            }
            if (remaining > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(remaining);
                left.put(i, rest);
            }
        }
        return left;
    }

    public boolean contains(Material material) {
        for (int s = 0; s < slots.length; s++) {
            ItemStack there = getItem(s);
            if (there != null && there.getType() == material) return true;
        }
        return false;
    }

    /** Slots that addItem and firstEmpty use (all, except in a player's inventory). */
    protected int storageSize() {
        return slots.length;
    }

    @Override
    public int firstEmpty() {
        for (int s = 0; s < storageSize(); s++) {
            if (getItem(s) == null) return s;
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        for (int s = 0; s < slots.length; s++) {
            if (getItem(s) != null) return false;
        }
        return true;
    }

    @Override
    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[slots.length];
        for (int s = 0; s < slots.length; s++) copy[s] = getItem(s);
        return copy;
    }

    @Override
    public void setContents(ItemStack[] items) {
        if (items.length > slots.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + slots.length + " or less");
        }
        for (int s = 0; s < slots.length; s++) setItem(s, s < items.length ? items[s] : null);
    }

    @Override
    public void clear() {
        for (int s = 0; s < slots.length; s++) setItem(s, null);
    }
}
