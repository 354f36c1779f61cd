// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceKey: an id tied to the registry it belongs to.
package net.minecraft.resources;

import java.util.Objects;

import net.minecraft.core.Registry;

/** The id of an entry together with the id of its registry. */
public final class ResourceKey<T> {
    private static final ResourceLocation ROOT = new ResourceLocation("root");

    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = Objects.requireNonNull(registry);
        this.location = Objects.requireNonNull(location);
    }

    /** The key of an entry {@code location} in the registry named by {@code registry}. */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        // Each call makes a new object, so compare with equals; Minecraft interns keys, making
        // them identical.
        return new ResourceKey<>(registry.location, location);
    }

    /** The key of a registry itself. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return new ResourceKey<>(ROOT, location);
    }

    /** The id of the registry this key belongs to. */
    public ResourceLocation registry() {
        return registry;
    }

    /** The id of the entry. */
    public ResourceLocation location() {
        return location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceKey<?> key && registry.equals(key.registry) && location.equals(key.location);
    }

    @Override
    public int hashCode() {
        return Objects.hash(registry, location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
