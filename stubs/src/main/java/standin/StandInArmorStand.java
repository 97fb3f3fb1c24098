// Stand-in for the Minecraft server (Paper API 1.20.x): an armour stand (poses, size, equipment sent to players). Not Paper's code.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class StandInArmorStand extends StandInLivingEntity implements ArmorStand {
    public boolean small, marker, visible = true, arms;
    public EulerAngle headPose = EulerAngle.ZERO, bodyPose = EulerAngle.ZERO;
    public EulerAngle leftArmPose = new EulerAngle(Math.toRadians(-10), 0, Math.toRadians(-10));
    public EulerAngle rightArmPose = new EulerAngle(Math.toRadians(-15), 0, Math.toRadians(10));

    public StandInArmorStand(Location loc) {
        super(EntityType.ARMOR_STAND, loc);
    }

    @Override
    public StandInEntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public void setItem(EquipmentSlot slot, ItemStack item) {
        equipment.setItem(slot, item);
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return equipment.getItem(slot);
    }

    @Override
    public double getHeight() {
        return marker ? 0 : small ? 0.9875 : 1.975;
    }

    @Override
    protected double getWidth() {
        return marker ? 0 : small ? 0.25 : 0.5;
    }

    @Override
    public boolean isMarker() {
        return marker;
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public boolean isSmall() {
        return small;
    }

    @Override
    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setArms(boolean arms) {
        this.arms = arms;
    }

    @Override
    public EulerAngle getLeftArmPose() {
        return leftArmPose;
    }

    @Override
    public void setLeftArmPose(EulerAngle pose) {
        leftArmPose = pose;
    }

    @Override
    public void setRightArmPose(EulerAngle pose) {
        rightArmPose = pose;
    }

    @Override
    public void setBodyPose(EulerAngle pose) {
        bodyPose = pose;
    }

    @Override
    public void setHeadPose(EulerAngle pose) {
        headPose = pose;
    }
}
