/*
 * Shared base for items a player can hold and use. The constructors pass through init, which
 * derives a lowercase, space-free key from the name and registers the instance with the item
 * manager. It then registers a crafting recipe if the subclass supplies one. Subclasses build
 * their ItemStack in createItem, which getItem calls once and caches. Event hooks are empty
 * overrides, except the held-item event, which ends any item use on the player's health record
 * before it delegates.
 */
package privomex.zombieracore.managers.item.bases.usable;

import com.google.errorprone.annotations.ForOverride;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;

public abstract class UsableItemBase implements ItemBase {

    public String name;
    public String dirName;
    public Integer id;
    public ItemStack thisItem = null;
    public String rarity = "default";
    public Integer dropWeight = 1;

    /**
     * Free-form per-instance values, set and read by string key.
     */
    HashMap<String, Object> metaData = new HashMap<>();

    public UsableItemBase(String name, Integer customModelDataTag) {
        init(name, customModelDataTag);
    }

    public UsableItemBase(String name, Integer customModelDataTag, Boolean createAsRarity) {
        init(name, customModelDataTag, createAsRarity);
    }

    /**
     * Rarity is set after init, so any registration done during init has already used the default
     * rarity.
     */
    public UsableItemBase(String name, Integer id, String rarity) {
        init(name, id);
        this.rarity = rarity;
    }

    /**
     * dirName is replaced after init has already registered the item under the key derived from
     * the name. The registry key stays the derived one.
     */
    public UsableItemBase(String name, Integer id, String rarity, Integer dropWeight, String dirName) {
        init(name, id);
        this.rarity = rarity;
        this.dirName = dirName;
        this.dropWeight = dropWeight;
    }

    /**
     * Compares the main-hand item's custom model data with usableId. An item without meta or
     * without custom model data counts as id 0, so a usableId of 0 also matches such items.
     */
    public static boolean isSameItem(int usableId, PlayerInventory playerInv){
        int id = 0;
        ItemStack item = playerInv.getItemInMainHand();
        boolean cancel = false;
        ItemMeta itemMeta = item.getItemMeta();

        if (itemMeta != null){
            if (itemMeta.hasCustomModelData()){
                id = itemMeta.getCustomModelData();
            }
        }

        if (id != usableId){
            cancel = true;
        }

        return !cancel;
    }

    public void setMetaData(String key, Object val) { metaData.put(key, val); }

    public Object getMetaData(String key) { return metaData.get(key); }

    private void init(String name, Integer id) {
        init(name, id, false);
    }

    /**
     * For example, "Structure Selector" becomes the key "structureselector". A second item with
     * the same key is put under that key again. This runs inside the constructor, before any
     * subclass constructor body.
     */
    private void init(String name, Integer id, Boolean createAsRarity) {
        this.name = name;
        this.id = id;
        this.dirName = name.replace(" ", "").toLowerCase();
        ZombiEraCore.getItemManager().usableItems.put(dirName, this);
        // With createAsRarity, the rarity becomes the item's own key.
        if (createAsRarity) {
            this.rarity = dirName;
        }
        addRecipe();
    }

    public void addRecipe() {
        Recipe recipe = getRecipe();
        if (recipe != null) {
            // A recipe whose key is already registered throws. It is caught here and only logged.
            try {
                Bukkit.addRecipe(getRecipe());
            } catch (Exception e) {
                ZombiEraCore.debugInfo("Recipe couldn't be loaded! Duplicate! Restart the server.");
            }
        }
    }

    /**
     * The default null means the item has no recipe, and addRecipe does nothing.
     */
    public Recipe getRecipe() {
        return null;
    }

    // do not override! use @handlePlayerItemHeldEvent
    public void playerItemHeldEvent(Player player, Boolean swapIn, ItemStack nowHolding) {
        // Any timed use the player had running is ended before the item-specific handling runs.
        ZombiEraCore.ZEPlayerManagers.getHealthManager().getPlayerHealth(player).stopUsingItem();

        handlePlayerItemHeldEvent(player, swapIn, nowHolding);
    }

    // override this in item!
    @ForOverride
    public void handlePlayerItemHeldEvent(Player player, Boolean swapIn, ItemStack nowHolding) {

    }

    @ForOverride
    public void playerOpenInventoryEvent(Player player, ItemStack item) {

    }

    @ForOverride
    public void playerItemUseByEvent(PlayerInteractEvent e) {

    }

    @ForOverride
    public void playerItemUseByEvent(PlayerItemConsumeEvent e) {

    }

    @ForOverride
    public void playerSwapItemEvent(PlayerSwapHandItemsEvent e, UsableItemBase usableItem, ItemStack placingDownItem,
                                    boolean handled) {

    }

    @Override
    public String getRarity() {
        return rarity;
    }

    @Override
    public Integer getDropWeight() {
        return dropWeight;
    }

    @Override
    public String getDirName() {
        return dirName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ItemStack getItem() {
        // createItem runs only on the first call. Later calls return the same cached ItemStack.
        if (thisItem == null) {
            thisItem = this.createItem();
        }
        return thisItem;
    }

    @Override
    public Integer getNBTTag() {
        return id;
    }
}
