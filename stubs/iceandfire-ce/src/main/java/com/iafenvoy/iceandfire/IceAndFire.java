// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.IceAndFire: the mod entry point.
package com.iafenvoy.iceandfire;

import com.iafenvoy.iceandfire.registry.IafItems;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Puts Ice and Fire's items on the mod bus so they register with the other mods' content, and hooks up its breath key. */
@Mod(IceAndFire.MOD_ID)
public final class IceAndFire {
    public static final String MOD_ID = "iceandfire";

    public IceAndFire() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        IafItems.REGISTRY.register(modBus);
        DragonBreathKey.register(modBus);
    }
}
