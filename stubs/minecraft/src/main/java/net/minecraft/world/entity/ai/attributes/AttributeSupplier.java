// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeSupplier: an entity type's attribute defaults.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes an entity type has, with their base values. */
public class AttributeSupplier {
    private final Map<Attribute, Double> baseValues;

    AttributeSupplier(Map<Attribute, Double> baseValues) {
        // Map.copyOf keeps no insertion order, unlike the ImmutableMap vanilla builds.
        this.baseValues = Map.copyOf(baseValues);
    }

    /** The attributes with their base values. */
    public Map<Attribute, Double> baseValues() {
        return baseValues;
    }

    /** builder. */
    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, Double> baseValues = new LinkedHashMap<>();

        /** add(attribute) at its default value. */
        public Builder m_22266_(Attribute attribute) {
            return m_22268_(attribute, attribute.m_22082_());
        }

        /** add(attribute, base value). */
        public Builder m_22268_(Attribute attribute, double value) {
            baseValues.put(attribute, value);
            return this;
        }

        /** build. */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(baseValues);
        }
    }
}
