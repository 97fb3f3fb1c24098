// Stand-in for the Minecraft server (Paper API 1.20.x): an item's meta data (name, lore, model data ...). Not Paper's code.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Set;

import com.google.common.collect.Multimap;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
    boolean hasDisplayName();

    /** The name; "" when there is none. */
    String getDisplayName();

    void setDisplayName(String name);

    boolean hasLore();

    /** A copy of the lore; null when there is none. */
    List<String> getLore();

    /** null or an empty list removes the lore. */
    void setLore(List<String> lore);

    boolean hasCustomModelData();

    /** Throws IllegalStateException when there is none; check hasCustomModelData() first. */
    int getCustomModelData();

    void setCustomModelData(Integer data);

    void addItemFlags(ItemFlag... flags);

    Set<ItemFlag> getItemFlags();

    boolean hasItemFlag(ItemFlag flag);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    boolean hasAttributeModifiers();

    /** A copy of the modifiers; null when there are none. */
    Multimap<Attribute, AttributeModifier> getAttributeModifiers();

    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);

    void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers);

    ItemMeta clone();
}
