/*
 * Declares a resource key for the overcharge_chain damage type under the mod's id; only the key is
 * built here, no registry entry is created.
 */
package net.ixvara.original.registry;

import net.ixvara.original.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Mecha-dragon specific damage types.
 */
public final class MechaDamageTypes {
    public static final ResourceKey<DamageType> OVERCHARGE_CHAIN =
            ResourceKey.m_135785_(Registries.f_268580_, IxvaRa.id("overcharge_chain"));

    private MechaDamageTypes() {
    }
}
