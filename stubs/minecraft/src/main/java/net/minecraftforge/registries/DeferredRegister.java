// Stand-in for Forge 1.20.1 net.minecraftforge.registries.DeferredRegister: entries created and registered at registry time.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects suppliers under ids of one mod; once attached to the mod bus, the registry event of its
 * registry calls each supplier in order, registers the value and binds its {@link RegistryObject}.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final List<Entry<? extends T>> entries = new ArrayList<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    /** Adds an entry {@code modid:name} made by {@code supplier} when the registry event fires. */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = new ResourceLocation(modid, name);
        if (entries.stream().anyMatch(entry -> entry.object.getId().equals(id))) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    /** Attaches this register to the mod bus, so the registry event creates its entries. */
    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        attached = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        registered = true;
        for (Entry<? extends T> entry : entries) {
            entry.create(event);
        }
    }

    private final class Entry<I extends T> {
        private final RegistryObject<I> object;
        private final Supplier<? extends I> supplier;

        Entry(RegistryObject<I> object, Supplier<? extends I> supplier) {
            this.object = object;
            this.supplier = supplier;
        }

        void create(RegisterEvent event) {
            I value = supplier.get();
            event.register(registryKey, object.getId(), () -> value);
            // Binds the supplier's own value; Forge looks each id up in the registry once all
            // entries are added.
            object.bind(value);
        }
    }
}
