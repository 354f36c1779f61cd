// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: the registries filled at start-up.
package net.minecraft.core.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/**
 * The built-in registries, in the order their registry events fire: blocks, then items, then the
 * rest.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    static {
        add(Registries.f_256747_);
    }

    /** item */
    public static final Registry<Item> f_257033_ = add(Registries.f_256913_);

    static {
        add(Registries.f_256939_);
        add(Registries.f_256922_);
        add(Registries.f_256840_);
        add(Registries.f_279569_);
        add(Registries.f_256764_);
    }

    private BuiltInRegistries() {
    }

    private static <T> Registry<T> add(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        REGISTRIES.put(key, registry);
        return registry;
    }

    /** Every built-in registry, in the order their registry events fire; read by the loader. */
    public static Collection<Registry<?>> registries() {
        return Collections.unmodifiableCollection(REGISTRIES.values());
    }

    /** The built-in registry under {@code key}; throws when there is none. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = REGISTRIES.get(key);
        if (registry == null) {
            throw new IllegalArgumentException("No built-in registry " + key);
        }
        return (Registry<T>) registry;
    }
}
