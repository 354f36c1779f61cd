// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateDefinition: every state of an owner, one per combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    /** Each state by its property values; the first is the one with every property at its first value. */
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new LinkedHashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combinations) {
            Map<Property<?>, Comparable<?>> frozen = Collections.unmodifiableMap(values);
            states.put(frozen, factory.create(owner, frozen, this));
        }
    }

    /** any: the default-looking first state. */
    public S m_61090_() {
        return states.values().iterator().next();
    }

    /** The state with exactly these property values, or null when there is none. */
    S lookup(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    /** Makes one state object. */
    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    /** Collects the properties of an owner before its states are made. */
    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... added) {
            for (Property<?> property : added) {
                // Compares property objects, not names; vanilla keys by name and also rejects bad
                // names and properties with fewer than two values.
                if (properties.contains(property)) {
                    throw new IllegalArgumentException("Duplicate property " + property + " on " + owner);
                }
                properties.add(property);
            }
            return this;
        }

        /** create */
        public StateDefinition<O, S> m_61101_(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
