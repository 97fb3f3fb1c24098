// Stand-in for the Minecraft server (Paper API 1.20.x): a crafting grid (slot 0 result, 1-9 matrix). Not Paper's code.
package standin;

import java.util.Iterator;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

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

    /**
     * The host's part of crafting: the player's grid gets the matrix (row by row, null for empty) and the result of
     * the first registered shaped recipe it matches, then PrepareItemCraftEvent fires.
     */
    public static StandInCraftingInventory prepare(Player player, ItemStack... matrix) {
        StandInCraftingInventory grid = new StandInCraftingInventory(player);
        grid.setMatrix(matrix);
        Recipe recipe = grid.getRecipe();
        grid.setResult(recipe == null ? null : recipe.getResult());
        Bukkit.getPluginManager().callEvent(new PrepareItemCraftEvent(grid, new StandInInventoryView(player, grid, "Crafting"), false));
        return grid;
    }

    /**
     * The player taking the result: CraftItemEvent with the matched recipe; unless cancelled, the result goes to the
     * player's inventory and one of each grid item is used up. Null (no event) when the grid shows no result.
     */
    public CraftItemEvent take() {
        Recipe recipe = getRecipe();
        ItemStack result = getResult();
        if (recipe == null || result == null) return null;
        Player player = (Player) getHolder();
        CraftItemEvent event = new CraftItemEvent(recipe, new StandInInventoryView(player, this, "Crafting"), InventoryType.SlotType.RESULT, 0, ClickType.LEFT);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;
        player.getInventory().addItem(result);
        for (int i = 1; i <= 9; i++) {
            ItemStack there = getItem(i);
            if (there != null) there.setAmount(there.getAmount() - 1);
        }
        setResult(null);
        return event;
    }

    /** The first registered shaped recipe the grid matches, or null. */
    @Override
    public Recipe getRecipe() {
        ItemStack[] matrix = getMatrix();
        for (Iterator<Recipe> it = StandInServer.get().recipeIterator(); it.hasNext(); ) {
            Recipe recipe = it.next();
            if (recipe instanceof ShapedRecipe shaped && matches(shaped, matrix)) return recipe;
        }
        return null;
    }

    /** The shape anywhere in the grid, the rest empty; an ingredient with meta takes similar items, one without any item of its type. */
    private static boolean matches(ShapedRecipe recipe, ItemStack[] matrix) {
        String[] shape = recipe.getShape();
        Map<Character, ItemStack> ingredients = recipe.getIngredientMap();
        int h = shape.length, w = shape[0].length();
        for (int dy = 0; dy + h <= 3; dy++) {
            for (int dx = 0; dx + w <= 3; dx++) {
                boolean ok = true;
                for (int y = 0; y < 3 && ok; y++) {
                    for (int x = 0; x < 3 && ok; x++) {
                        ItemStack there = matrix[y * 3 + x];
                        boolean inShape = y >= dy && y < dy + h && x >= dx && x < dx + w;
                        ItemStack want = inShape ? ingredients.get(shape[y - dy].charAt(x - dx)) : null;
                        ok = want == null ? there == null : there != null && (want.hasItemMeta() ? want.isSimilar(there) : want.getType() == there.getType());
                    }
                }
                if (ok) return true;
            }
        }
        return false;
    }
}
