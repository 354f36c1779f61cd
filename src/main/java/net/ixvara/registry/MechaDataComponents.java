package net.ixvara.registry;

import net.ixvara.data.MechaCoreComponent;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MechaDataComponents {
	/**
	 * Any component added here must be registered before items that use it as a default component
	 * are built.
	 */
	public static final DeferredRegister<DataComponentType<?>> REGISTRY =
			DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "ixvara");

	/**
	 * The mecha core: dragon type + dragon age taken from the IaF skull used to craft the skeleton.
	 * Persistent (saved with the stack) and network-synced.
	 */
	public static final DeferredHolder<DataComponentType<?>, DataComponentType<MechaCoreComponent>> MECHA_CORE =
			REGISTRY.register("mecha_core", () ->
					DataComponentType.<MechaCoreComponent>builder()
							.persistent(MechaCoreComponent.CODEC)
							.networkSynchronized(MechaCoreComponent.STREAM_CODEC)
							.build());

	private MechaDataComponents() {
	}
}
