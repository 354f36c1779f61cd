// Stand-in for Forge 1.20.1 net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: the mod being constructed and its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    /** The context of the mod being constructed; throws outside mod construction. */
    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("No mod is being constructed");
        }
        return current;
    }

    /** Makes {@code context} current while the loader constructs its mod; null ends it. */
    public static void setCurrent(FMLJavaModLoadingContext context) {
        current = context;
    }

    /** The mod's own event bus: registry, setup and client registration events. */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
