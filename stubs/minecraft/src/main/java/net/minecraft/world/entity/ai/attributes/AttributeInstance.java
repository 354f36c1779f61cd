// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.AttributeInstance: one entity's stat with its modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/** Holds a base value and modifiers by id; the value is recomputed from them on every read. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** getBaseValue. */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue. */
    public void m_22100_(double value) {
        this.baseValue = value;
    }

    /** getModifier(id), or null. */
    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addTransientModifier: a modifier that is not saved; an id already present is rejected. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** addPermanentModifier: a modifier that is saved with the entity. */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    /** removeModifier(id). */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }

    /** Takes the base value and every modifier of {@code source}, as the client takes the server's attribute updates. */
    public void copyFrom(AttributeInstance source) {
        baseValue = source.baseValue;
        modifiers.clear();
        permanent.clear();
        modifiers.putAll(source.modifiers);
        permanent.addAll(source.permanent);
    }

    /** save: the base value and the permanent modifiers. */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("Base", baseValue);
        // Modifiers go under numbered keys with a count. Vanilla writes a ListTag under Modifiers.
        int count = 0;
        for (UUID id : permanent) {
            AttributeModifier modifier = modifiers.get(id);
            CompoundTag saved = new CompoundTag();
            saved.m_128362_("UUID", id);
            saved.m_128359_("Name", modifier.m_22214_());
            saved.m_128347_("Amount", modifier.m_22218_());
            saved.m_128405_("Operation", modifier.m_22217_().ordinal());
            tag.m_128365_("Modifier" + count++, saved);
        }
        tag.m_128405_("Modifiers", count);
        return tag;
    }

    /** load: the saved base value and permanent modifiers replace the current ones. */
    public void load(CompoundTag tag) {
        baseValue = tag.m_128459_("Base");
        for (UUID id : List.copyOf(permanent)) {
            m_22120_(id);
        }
        for (int i = 0; i < tag.m_128451_("Modifiers"); i++) {
            CompoundTag saved = tag.m_128469_("Modifier" + i);
            UUID id = saved.m_128342_("UUID");
            modifiers.remove(id);
            // An unknown operation throws here. Vanilla logs and skips that modifier.
            m_22125_(new AttributeModifier(id, saved.m_128461_("Name"), saved.m_128459_("Amount"),
                    AttributeModifier.Operation.values()[saved.m_128451_("Operation")]));
        }
    }

    /** getValue: base, plus additions, plus base x multiply-base amounts, times each (1 + multiply-total). */
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) value += modifier.m_22218_();
        }
        double total = value;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) total += value * modifier.m_22218_();
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) total *= 1.0D + modifier.m_22218_();
        }
        return attribute.m_6740_(total);
    }
}
