/*
 * Defines one kind of placeable prop, with its numeric id, directory name, display name and flags.
 * Constructing a prop registers it with the prop manager, so it can later be found by id or by
 * directory name. The inventory item is built on first request and then cached, and it uses the id
 * as custom model data. After setLootAble is called, getLootablePropData returns the full and
 * empty pair. Clicks on a placed instance go to the PropHandler attached with setPropHandler.
 */
package privomex.zombieracore.managers.props;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.ItemBase;
import privomex.zombieracore.managers.props.data.LootAblePropData;
import privomex.zombieracore.misc.utils.ItemUtils;

public class PropBase implements ItemBase {
    private final Boolean marker;
    private final Boolean isSaved;
    public Integer nbtId;
    public String displayName;
    public String dirName;
    public Boolean setArmZero;
    /**
     * Cached result of createItem; it is null until getItem is first called, and the same
     * ItemStack instance is returned after that.
     */
    private ItemStack thisItem;
    private PropHandler propHandler;

    /**
     * Stays false until setLootAble is called; nothing in this class sets it back.
     */
    private Boolean lootAble = false;
    private LootAblePropData lootablePropData;

    public PropBase(Integer nbtId, String dirName, String displayName, Boolean setArmZero, Boolean marker, Boolean isSaved) {
        this.nbtId = nbtId;
        this.displayName = displayName;
        this.dirName = dirName;
        this.setArmZero = setArmZero;
        this.marker = marker;
        this.isSaved = isSaved;
        // Registration needs ZombiEraCore.getPropManager() to return the manager already; a later
        // prop with the same nbtId or dirName replaces the earlier map entry.
        ZombiEraCore.getPropManager().propItems.put(nbtId, this);
        ZombiEraCore.getPropManager().propItemsDirNames.put(dirName, nbtId);
    }

    public Boolean isSaved() { return this.isSaved; }
    public Boolean isLootAble() {
        return this.lootAble;
    }
    public LootAblePropData getLootablePropData() {
        if (isLootAble()) return this.lootablePropData;
        return null;
    }
    public void setLootAble(PropBase full, PropBase empty, String rarityGroup, Boolean animation) {
        this.lootAble = true;
        this.lootablePropData = new LootAblePropData(full, empty, rarityGroup, animation);
    }

    public Boolean isMarker() {
        return this.marker;
    }

    public PropHandler getPropHandler() { return this.propHandler; }
    public void setPropHandler(PropHandler propHandler) { this.propHandler = propHandler; }
    /**
     * Goes through addPropToChunkNow, so the placed prop is also written to the database.
     */
    public void addPropToWorldNow(Location location) {
        ZombiEraCore.getPropManager().addPropToChunkNow(this, location);
    }

    @Override
    public String getDirName() {
        return this.dirName;
    }

    @Override
    public String getName() {
        return this.displayName;
    }

    @Override
    public Integer getNBTTag() {
        return this.nbtId;
    }

    @Override
    public ItemStack getItem() {
        if (this.thisItem == null)
            this.thisItem = createItem();
        return this.thisItem;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.MOJANG_BANNER_PATTERN);
        ItemMeta itemMeta = item.getItemMeta();
        // The color prefix comes from the rarity returned by getRarity, which is null in this
        // class.
        itemMeta.setDisplayName(String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.getRarity()), this.displayName));
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Special Prop");
        itemMeta.setLore(lore);
        // Custom model data equals nbtId, which ties the item's model to the prop id.
        itemMeta.setCustomModelData(this.nbtId);
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public String getRarity() {
        return null;
    }

    @Override
    public Integer getDropWeight() {
        return null;
    }
}
