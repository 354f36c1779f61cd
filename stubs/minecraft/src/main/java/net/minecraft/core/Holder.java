// Stand-in for Minecraft 1.20.1 net.minecraft.core.Holder: a reference to a registry entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** Something that holds a registry value. */
public interface Holder<T> {
    /** The held value. */
    T m_203334_();

    /** Whether this holder is the registry entry under {@code key}; a holder outside any registry is none. */
    default boolean m_203565_(ResourceKey<T> key) {
        return false;
    }

    /** A holder for a registered entry, known by its key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> key) {
            return this.key.equals(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
