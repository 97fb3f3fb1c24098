// Stand-in for the Minecraft server (Paper API 1.20.x): a modifier of an attribute's value. Not Paper's code.
package org.bukkit.attribute;

import java.util.Objects;
import java.util.UUID;

/**
 * Has no equipment slot, unlike Bukkit's class, whose constructors can take one and whose equals
 * and hashCode include it.
 */
public class AttributeModifier {
    public enum Operation {
        ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1
    }

    private final UUID uuid;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public AttributeModifier(UUID uuid, String name, double amount, Operation operation) {
        if (uuid == null || name == null || operation == null) throw new IllegalArgumentException("null argument");
        this.uuid = uuid;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.uuid.equals(uuid) && m.name.equals(name)
                && m.amount == amount && m.operation == operation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uuid, name, amount, operation);
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + ", " + amount + ", " + operation + ", " + uuid + "}";
    }
}
