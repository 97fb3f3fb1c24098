// Stand-in for the Minecraft server (Paper API 1.20.x): an attribute instance keeping base value and modifiers. Not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class StandInAttributeInstance implements AttributeInstance {
    private final Attribute attribute;
    private final double defaultValue;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    /** Starts at the attribute's usual base value (a player's). */
    public StandInAttributeInstance(Attribute attribute) {
        this(attribute, defaultBase(attribute));
    }

    public StandInAttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.defaultValue = baseValue;
        this.baseValue = baseValue;
    }

    public static double defaultBase(Attribute attribute) {
        return switch (attribute) {
            case GENERIC_MAX_HEALTH -> 20.0;
            case GENERIC_FOLLOW_RANGE -> 32.0;
            case GENERIC_MOVEMENT_SPEED -> 0.1;
            case GENERIC_ATTACK_DAMAGE -> 1.0;
            case GENERIC_ATTACK_SPEED -> 4.0;
            default -> 0.0;
        };
    }

    @Override
    public Attribute getAttribute() {
        return attribute;
    }

    @Override
    public double getBaseValue() {
        return baseValue;
    }

    @Override
    public void setBaseValue(double value) {
        baseValue = value;
    }

    @Override
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers.values());
    }

    @Override
    public void addModifier(AttributeModifier modifier) {
        if (modifier == null) throw new IllegalArgumentException("modifier");
        if (modifiers.containsKey(modifier.getUniqueId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getUniqueId(), modifier);
    }

    @Override
    public void removeModifier(AttributeModifier modifier) {
        if (modifier != null) modifiers.remove(modifier.getUniqueId());
    }

    /** base + ADD_NUMBER amounts, times (1 + ADD_SCALAR amounts), times each (1 + MULTIPLY_SCALAR_1 amount). */
    @Override
    public double getValue() {
        // Nothing clamps the result, whereas the server keeps each attribute's value within that
        // attribute's range; max health, for example, stays between 1 and 1024.
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
        }
        double scalar = 1;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scalar += m.getAmount();
        }
        value *= scalar;
        for (AttributeModifier m : modifiers.values()) {
            if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) value *= 1 + m.getAmount();
        }
        return value;
    }

    @Override
    public double getDefaultValue() {
        return defaultValue;
    }
}
