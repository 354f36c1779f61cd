package net.ixvara.registry;

import net.ixvara.IxvaRa;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Datapack-driven damage types, declared as keys only. Their definitions live in
 * {@code data/ixvara/damage_type/<name>.json}, resolved by {@link ResourceKey}.
 * This registers nothing — it only names the resource.
 */
public final class MechaDamageTypes {
	/** Damage dealt by the overcharge chain. */
	public static final ResourceKey<DamageType> OVERCHARGE_CHAIN =
			ResourceKey.create(Registries.DAMAGE_TYPE, IxvaRa.id("overcharge_chain"));

	/**
	 * Looking this key up in a damage-type registry fails if the JSON file is missing from the
	 * datapack.
	 */
	private MechaDamageTypes() {
	}
}
