// Stand-in for the Minecraft server (Paper API 1.20.x): plain item meta keeping what is set. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private LinkedHashMultimap<Attribute, AttributeModifier> modifiers = LinkedHashMultimap.create();

    /** A new, empty meta of the kind the material carries; null for air. */
    public static StandInItemMeta forType(Material type) {
        if (type == null || type.isAir()) return null;
        // Only leather armor and player heads get their own meta here, and every other material
        // gets plain meta; Paper hands out a dedicated meta type for many more materials, such as
        // potions, books and banners.
        return switch (type) {
            case LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS -> new StandInLeatherArmorMeta();
            case PLAYER_HEAD, PLAYER_WALL_HEAD -> new StandInSkullMeta();
            default -> new StandInItemMeta();
        };
    }

    /** A copy of the meta as the material's kind of meta (the common parts carried over); null for air. */
    public static StandInItemMeta asMetaFor(ItemMeta meta, Material type) {
        StandInItemMeta target = forType(type);
        if (target == null || meta == null) return target;
        StandInItemMeta source = (StandInItemMeta) meta;
        if (target.getClass() == source.getClass()) return source.clone();
        StandInItemMeta copy = source.clone();
        target.displayName = copy.displayName;
        target.lore = copy.lore;
        target.customModelData = copy.customModelData;
        target.flags = copy.flags;
        target.unbreakable = copy.unbreakable;
        target.modifiers = copy.modifiers;
        return target;
    }

    /** True when nothing is set (an item with only this meta counts as having none). */
    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && flags.isEmpty() && !unbreakable
                && modifiers.isEmpty();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        if (customModelData == null) {
            throw new IllegalStateException("This meta has no custom model data; check hasCustomModelData() first");
        }
        return customModelData;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public void addItemFlags(ItemFlag... flags) {
        this.flags.addAll(List.of(flags));
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean hasAttributeModifiers() {
        return !modifiers.isEmpty();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers() {
        // Paper returns an immutable copy here; this copy can be changed, though changing it has
        // no effect on the meta.
        return modifiers.isEmpty() ? null : LinkedHashMultimap.create(modifiers);
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        if (attribute == null || modifier == null) throw new IllegalArgumentException("null attribute or modifier");
        for (AttributeModifier m : modifiers.get(attribute)) {
            if (m.getUniqueId().equals(modifier.getUniqueId())) {
                throw new IllegalArgumentException("Modifier " + modifier.getUniqueId() + " is already applied");
            }
        }
        return modifiers.put(attribute, modifier);
    }

    @Override
    public void setAttributeModifiers(Multimap<Attribute, AttributeModifier> modifiers) {
        this.modifiers = LinkedHashMultimap.create();
        if (modifiers != null) {
            modifiers.forEach((a, m) -> {
                if (a != null && m != null) this.modifiers.put(a, m);
            });
        }
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.flags = EnumSet.copyOf(flags);
            copy.modifiers = LinkedHashMultimap.create(modifiers);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof StandInItemMeta m
                && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && flags.equals(m.flags)
                && unbreakable == m.unbreakable && modifiers.equals(m.modifiers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), displayName, lore, customModelData, flags, unbreakable, modifiers);
    }

    @Override
    public String toString() {
        // This text is the stub's own form; Paper's ItemMeta.toString prints the meta's serialized
        // form instead.
        StringBuilder s = new StringBuilder(getClass().getSimpleName().replace("StandIn", "")).append('{');
        if (displayName != null) s.append("name=").append(displayName).append(", ");
        if (lore != null) s.append("lore=").append(lore).append(", ");
        if (customModelData != null) s.append("customModelData=").append(customModelData).append(", ");
        if (!flags.isEmpty()) s.append("flags=").append(flags).append(", ");
        if (unbreakable) s.append("unbreakable, ");
        if (!modifiers.isEmpty()) s.append("modifiers=").append(modifiers).append(", ");
        extraToString(s);
        if (s.charAt(s.length() - 1) == ' ') s.setLength(s.length() - 2);
        return s.append('}').toString();
    }

    /** Subclasses append their own fields as "name=value, ". */
    protected void extraToString(StringBuilder s) {
    }
}
