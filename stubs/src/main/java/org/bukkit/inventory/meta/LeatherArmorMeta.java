// Stand-in for the Minecraft server (Paper API 1.20.x): meta of dyeable leather armour. Not Paper's code.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public interface LeatherArmorMeta extends ItemMeta {
    /** The dye colour; the default leather colour when undyed. */
    Color getColor();

    /** null resets to the default leather colour. */
    void setColor(Color color);

    @Override
    LeatherArmorMeta clone();
}
