// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.GameRules: the level's game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    /** RULE_MOBGRIEFING. */
    public static final Key<BooleanValue> f_46132_ = new Key<>("mobGriefing", () -> new BooleanValue(true));

    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    /** getRule: the rule's current value, created at its default on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    /** getBoolean. */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    /** A rule's id and default. */
    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Supplier<T> factory;

        public Key(String id, Supplier<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    /** A rule value. */
    public abstract static class Value<T extends Value<T>> {
    }

    /** A true/false rule. */
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        /** get. */
        public boolean m_46223_() {
            return value;
        }

        /** Sets the rule (vanilla also tells the server). */
        public void set(boolean value) {
            this.value = value;
        }
    }
}
