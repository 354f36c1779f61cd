// Stand-in for Ice and Fire CE 1.2.10 com.iafenvoy.iceandfire.registry.IafDamageTypes: the dragon breath damage types.
package com.iafenvoy.iceandfire.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Keys of the breath damage types; their JSON ships in data/iceandfire/damage_type. */
public final class IafDamageTypes {
    public static final ResourceKey<DamageType> DRAGON_FIRE_TYPE = key("dragon_fire");
    public static final ResourceKey<DamageType> DRAGON_ICE_TYPE = key("dragon_ice");
    public static final ResourceKey<DamageType> DRAGON_LIGHTNING_TYPE = key("dragon_lightning");

    private IafDamageTypes() {}

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("iceandfire", path));
    }
}
