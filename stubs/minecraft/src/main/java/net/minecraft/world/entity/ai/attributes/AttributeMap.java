// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeMap: one entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.baseValues().forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
    }

    /** getInstance, or null when the entity type has no such attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }

    /** getValue; throws for a missing attribute. */
    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute);
        }
        return instance.m_22135_();
    }

    /** Takes the state of each attribute this map shares with {@code source}. */
    public void copyFrom(AttributeMap source) {
        instances.forEach((attribute, instance) -> {
            AttributeInstance from = source.instances.get(attribute);
            if (from != null) {
                instance.copyFrom(from);
            }
        });
    }

    /** save: each attribute's base value and permanent modifiers, under its name. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Keyed by description id; vanilla writes a ListTag of compounds named by registry id.
        instances.forEach((attribute, instance) -> tag.m_128365_(attribute.toString(), instance.save()));
        return tag;
    }

    /** load: the saved state of each attribute this entity has. */
    public void load(CompoundTag tag) {
        instances.forEach((attribute, instance) -> {
            if (tag.m_128441_(attribute.toString())) {
                instance.load(tag.m_128469_(attribute.toString()));
            }
        });
    }

}
