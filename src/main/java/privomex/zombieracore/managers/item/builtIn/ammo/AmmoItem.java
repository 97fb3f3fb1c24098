/*
 * Represents one ammo type as an item that keeps its own name, NBT id, rarity and drop weight and
 * returns them through the base getters. The constructor registers the instance in the item
 * manager's ammoTypesNBTIds map under nbtId, so the item manager must already exist when one is
 * built. getItem builds the stick stack once through createItem and then returns that same cached
 * instance on every call.
 */
package privomex.zombieracore.managers.item.builtIn.ammo;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

import privomex.zombieracore.ZombiEraCore;
import privomex.zombieracore.managers.item.bases.gun.bullet.AmmoTypes;
import privomex.zombieracore.managers.item.bases.usable.UsableItemBase;
import privomex.zombieracore.misc.utils.ItemUtils;

public class AmmoItem extends UsableItemBase {
    public AmmoTypes ammoType;
    public String displayName;
    public Integer nbtId;
    public String rarity;
    public Integer dropWeight;

    /**
     * Cached item stack, created on first use.
     */
    public ItemStack thisItem;

    public AmmoItem(AmmoTypes ammoType, String displayName, Integer nbtId, String rarity, Integer dropWeight) {
        super(displayName, nbtId, rarity);
        this.ammoType = ammoType;
        this.displayName = displayName;
        this.nbtId = nbtId;
        this.rarity = rarity;
        this.dropWeight = dropWeight;

        // The map is keyed by nbtId, which createItem also writes as custom model data, so a
        // stack's model data leads back to this instance.
        ZombiEraCore.getItemManager().ammoTypesNBTIds.put(nbtId, this);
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
        // Callers that change the returned stack should clone it first, as AmmoBox does, because
        // every call hands out this one shared instance.
        if (this.thisItem == null) {
            this.thisItem = this.createItem();
        }
        return this.thisItem;
    }

    @Override
    public ItemStack createItem() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(
                String.format("%s%s", ZombiEraCore.getRarityDropManager().getColor(this.getRarity()),
                        this.displayName)
        );
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = ItemUtils.getItemLore();
        lore.add(ChatColor.BLUE + "Ammo");
        itemMeta.setLore(lore);
        itemMeta.setCustomModelData(this.nbtId);
        item.setItemMeta(itemMeta);
        return item;
    }

    @Override
    public String getRarity() {
        return this.rarity;
    }

    @Override
    public Integer getDropWeight() {
        return this.dropWeight;
    }
}
