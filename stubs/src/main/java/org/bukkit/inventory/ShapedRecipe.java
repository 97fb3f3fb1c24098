// Stand-in for the Minecraft server (Paper API 1.20.x): a shaped crafting recipe. Not Paper's code.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

/**
 * Ingredients are kept as item stacks: one set by Material is a plain stack of that type (matches any item of the
 * type); one set by ItemStack keeps its meta (matches similar items only).
 */
public class ShapedRecipe extends CraftingRecipe {
    private String[] rows = new String[0];
    private Map<Character, ItemStack> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    /** 1 to 3 rows of 1 to 3 characters, all of one length; ingredients of characters no longer used are dropped. */
    public ShapedRecipe shape(String... shape) {
        if (shape == null || shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        }
        for (String row : shape) {
            if (row == null || row.isEmpty() || row.length() > 3) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2, or 3 characters, not " + row);
            }
            if (row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Crafting recipes must be rectangular");
            }
        }
        rows = shape.clone();
        Map<Character, ItemStack> kept = new HashMap<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (ingredients.containsKey(c)) kept.put(c, ingredients.get(c));
            }
        }
        ingredients = kept;
        return this;
    }

    public ShapedRecipe setIngredient(char key, Material ingredient) {
        return setIngredient(key, new ItemStack(ingredient));
    }

    public ShapedRecipe setIngredient(char key, ItemStack ingredient) {
        boolean inShape = false;
        for (String row : rows) inShape |= row.indexOf(key) >= 0;
        if (!inShape) throw new IllegalArgumentException("Symbol does not appear in the shape: " + key);
        ItemStack copy = ingredient.clone();
        copy.setAmount(1);
        ingredients.put(key, copy);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    /** Each character of the shape (but space) to a copy of its ingredient, or null when it has none. */
    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> map = new LinkedHashMap<>();
        for (String row : rows) {
            for (char c : row.toCharArray()) {
                if (c == ' ') continue;
                ItemStack i = ingredients.get(c);
                map.put(c, i == null ? null : i.clone());
            }
        }
        return map;
    }
}
