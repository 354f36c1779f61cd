// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.Attribute: a ranged entity stat.
package net.minecraft.world.entity.ai.attributes;

/** A named stat with a default value, clamped to [min, max]. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /** getDefaultValue. */
    public double m_22082_() {
        return defaultValue;
    }

    /** sanitizeValue: clamps into the attribute's range. */
    public double m_6740_(double value) {
        // This clamps as vanilla RangedAttribute does; vanilla's base Attribute leaves values
        // unclamped.
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
