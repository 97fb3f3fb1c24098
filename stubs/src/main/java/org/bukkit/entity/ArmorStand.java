// Stand-in for the Minecraft server (Paper API 1.20.x): the ArmorStand interface. Not Paper's code.
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    boolean isMarker();

    void setMarker(boolean marker);

    boolean isSmall();

    void setSmall(boolean small);

    void setVisible(boolean visible);

    EntityEquipment getEquipment();

    void setItem(EquipmentSlot slot, ItemStack item);

    EulerAngle getLeftArmPose();

    void setLeftArmPose(EulerAngle pose);

    void setRightArmPose(EulerAngle pose);

    void setBodyPose(EulerAngle pose);

    void setHeadPose(EulerAngle pose);
}
