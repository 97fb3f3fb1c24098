// Stand-in for the Minecraft server (Paper API 1.20.x): leather armour meta keeping its dye colour. Not Paper's code.
package standin;

import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

/**
 * Adds a dye colour to the base meta; a null colour resets it to undyed leather, which still
 * counts as empty.
 */
public class StandInLeatherArmorMeta extends StandInItemMeta implements LeatherArmorMeta {
    /** Undyed leather. */
    public static final Color DEFAULT_COLOR = Color.fromRGB(0xA06540);

    private Color color = DEFAULT_COLOR;

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void setColor(Color color) {
        this.color = color == null ? DEFAULT_COLOR : color;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && color.equals(DEFAULT_COLOR);
    }

    @Override
    public StandInLeatherArmorMeta clone() {
        return (StandInLeatherArmorMeta) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && color.equals(((StandInLeatherArmorMeta) o).color);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + color.hashCode();
    }

    @Override
    protected void extraToString(StringBuilder s) {
        if (!color.equals(DEFAULT_COLOR)) s.append("color=").append(color).append(", ");
    }
}
