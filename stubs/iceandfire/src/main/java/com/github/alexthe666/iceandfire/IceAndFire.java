// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.IceAndFire: the mod class that attaches Ice and Fire's registers and its breath key.
package com.github.alexthe666.iceandfire;

import com.github.alexthe666.iceandfire.client.DragonBreathKey;
import com.github.alexthe666.iceandfire.item.IafItemRegistry;
import com.github.alexthe666.iceandfire.misc.IafSoundRegistry;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(IceAndFire.MODID)
public final class IceAndFire {
    public static final String MODID = "iceandfire";

    /**
     * Ice and Fire itself registers far more here.
     */
    public IceAndFire() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        IafItemRegistry.ITEMS.register(modBus);
        IafSoundRegistry.SOUNDS.register(modBus);
        DragonBreathKey.register(modBus);
    }
}
