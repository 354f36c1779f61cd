// Stand-in for Ice and Fire 2.1.13 com.github.alexthe666.iceandfire.misc.IafDamageRegistry: the dragon breath damage type keys.
package com.github.alexthe666.iceandfire.misc;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The types themselves load from {@code data/iceandfire/damage_type/} in this jar. */
public final class IafDamageRegistry {
    public static final ResourceKey<DamageType> DRAGON_FIRE_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("iceandfire", "dragon_fire"));
    public static final ResourceKey<DamageType> DRAGON_ICE_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("iceandfire", "dragon_ice"));
    public static final ResourceKey<DamageType> DRAGON_LIGHTNING_TYPE =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("iceandfire", "dragon_lightning"));

    private IafDamageRegistry() {
    }
}
