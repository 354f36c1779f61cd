// Stand-in for Minecraft 1.20.1 net.minecraft.core.HolderLookup: looks entries and registries up by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Looks entries up by key. */
public interface HolderLookup<T> {
    /** The entry under {@code key}, if present. */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);

    /** The lookup of one registry. */
    interface RegistryLookup<T> extends HolderLookup<T> {
    }

    /** Gives the lookup of a registry by the registry's key. */
    interface Provider {
        <T> Optional<RegistryLookup<T>> m_254861_(ResourceKey<? extends Registry<? extends T>> key);
    }
}
