// Stand-in for the Minecraft server (Paper API 1.20.x): a crafting grid (slot 0 result, 1-9 matrix). Not Paper's code.
package standin;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInCraftingInventory extends StandInInventory implements CraftingInventory {
    public StandInCraftingInventory(InventoryHolder holder) {
        super(holder, 10, "Crafting", InventoryType.WORKBENCH);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    @Override
    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[9];
        for (int i = 0; i < 9; i++) matrix[i] = getItem(i + 1);
        return matrix;
    }

    public void setMatrix(ItemStack[] matrix) {
        for (int i = 0; i < 9; i++) setItem(i + 1, i < matrix.length ? matrix[i] : null);
    }
}
