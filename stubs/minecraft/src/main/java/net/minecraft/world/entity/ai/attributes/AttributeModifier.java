// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeModifier: a keyed change to a stat.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * No equals or hashCode here; vanilla compares modifiers by id.
 */
public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** getId. */
    public UUID m_22209_() {
        return id;
    }

    /** getName. */
    public String m_22214_() {
        return name;
    }

    /** getAmount. */
    public double m_22218_() {
        return amount;
    }

    /** getOperation. */
    public Operation m_22217_() {
        return operation;
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + ", " + operation + " " + amount + ", " + id + "}";
    }

    /** How a modifier combines with the base value. */
    public enum Operation {
        /** Adds the amount to the base value. */
        ADDITION,
        /** Adds base value x amount. */
        MULTIPLY_BASE,
        /** Multiplies the running total by (1 + amount). */
        MULTIPLY_TOTAL
    }
}
