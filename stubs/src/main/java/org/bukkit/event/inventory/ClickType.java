// Stand-in for the Minecraft server (Paper API 1.20.x): how an inventory slot was clicked. Not Paper's code.
package org.bukkit.event.inventory;

/**
 * Paper has more click types than these, such as CREATIVE and CONTROL_DROP.
 */
public enum ClickType {
    LEFT,
    SHIFT_LEFT,
    RIGHT,
    SHIFT_RIGHT,
    MIDDLE,
    NUMBER_KEY,
    DOUBLE_CLICK,
    DROP;

    public boolean isLeftClick() {
        return this == LEFT || this == SHIFT_LEFT || this == DOUBLE_CLICK;
    }

    public boolean isRightClick() {
        return this == RIGHT || this == SHIFT_RIGHT;
    }
}
