// Stand-in for the Minecraft server (Paper API 1.20.x): equipment slots. Not Paper's code.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
