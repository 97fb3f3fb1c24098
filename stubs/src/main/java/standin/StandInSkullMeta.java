// Stand-in for the Minecraft server (Paper API 1.20.x): player head meta keeping its owner. Not Paper's code.
package standin;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Adds a head owner to the base meta; equality and hashing compare that owner by UUID, and
 * emptiness requires none.
 */
public class StandInSkullMeta extends StandInItemMeta implements SkullMeta {
    private OfflinePlayer owner;

    @Override
    public boolean hasOwner() {
        return owner != null;
    }

    @Override
    public OfflinePlayer getOwningPlayer() {
        return owner;
    }

    @Override
    public boolean setOwningPlayer(OfflinePlayer owner) {
        this.owner = owner;
        return true;
    }

    private UUID ownerId() {
        return owner == null ? null : owner.getUniqueId();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && owner == null;
    }

    @Override
    public StandInSkullMeta clone() {
        return (StandInSkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(ownerId(), ((StandInSkullMeta) o).ownerId());
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Objects.hashCode(ownerId());
    }

    @Override
    protected void extraToString(StringBuilder s) {
        if (owner != null) s.append("owner=").append(owner.getName()).append(", ");
    }
}
