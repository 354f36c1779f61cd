// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry: holds what is registered under each id.
package net.minecraft.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The entries of one registry, in registration order. */
public class Registry<T> implements HolderLookup.RegistryLookup<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** The key naming this registry. */
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds {@code value} under {@code id}; an id can be registered only once. */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        // Only duplicate ids are refused; Minecraft also throws when registering into a frozen
        // registry.
        if (entries.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.location());
        }
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.m_135785_(key, id), value);
        entries.put(id, holder);
        return holder;
    }

    /** The value under {@code id}, or null when nothing is registered there. */
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> holder = entries.get(id);
        return holder == null ? null : holder.m_203334_();
    }

    /** getKey: the id {@code value} is registered under, or null. */
    public ResourceLocation m_7981_(T value) {
        for (Map.Entry<ResourceLocation, Holder.Reference<T>> entry : entries.entrySet()) {
            if (entry.getValue().m_203334_() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** keySet: every registered id, in registration order. */
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** The holder under {@code key}; throws when it is missing. */
    public Holder.Reference<T> m_246971_(ResourceKey<T> key) {
        return m_254902_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.location() + ": " + key));
    }

    @Override
    public Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key) {
        if (!key.registry().equals(this.key.location())) {
            return Optional.empty();
        }
        return Optional.ofNullable(entries.get(key.location()));
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + " (" + entries.size() + ")]";
    }
}
