// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.misc.IafSoundRegistry: the dragon sound events.
package com.github.alexthe666.iceandfire.misc;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Per element ({@code fire}, {@code ice}, {@code lightning}) and age ({@code child}, {@code teen},
 * {@code adult}): idle, hurt, death and roar, named {@code <element>dragon_<age>_<kind>}; plus each
 * element's breath and the shared {@code dragon_flight}.
 */
public final class IafSoundRegistry {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.f_256840_, "iceandfire");

    private static final Map<String, RegistryObject<SoundEvent>> BY_NAME = new HashMap<>();

    static {
        register("dragon_flight");
        for (String element : new String[]{"fire", "ice", "lightning"}) {
            register(element + "dragon_breath");
            for (String age : new String[]{"child", "teen", "adult"}) {
                for (String kind : new String[]{"idle", "hurt", "death", "roar"}) {
                    register(element + "dragon_" + age + "_" + kind);
                }
            }
        }
        register("lightningdragon_breath_crackle");
    }

    private IafSoundRegistry() {
    }

    private static void register(String name) {
        BY_NAME.put(name, SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("iceandfire", name))));
    }

    /** The registered event of that name. */
    public static SoundEvent get(String name) {
        RegistryObject<SoundEvent> sound = BY_NAME.get(name);
        if (sound == null) {
            throw new IllegalArgumentException("No Ice and Fire sound " + name);
        }
        return sound.get();
    }
}
