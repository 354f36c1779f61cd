/*
 * Declares only the resource key for the ixvara overcharge_chain damage type; the damage type
 * itself is not registered in this class.
 */
package net.ixvara.ce.registry;

import net.ixvara.ce.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public final class MechaDamageTypes {
    public static final ResourceKey<DamageType> OVERCHARGE_CHAIN = ResourceKey.m_135785_(Registries.f_268580_,
            IxvaRa.id("overcharge_chain"));

    private MechaDamageTypes() {
    }
}
