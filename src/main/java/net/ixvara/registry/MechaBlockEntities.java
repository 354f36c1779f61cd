package net.ixvara.registry;

import net.ixvara.block.MechaAssemblyBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MechaBlockEntities {
	/**
	 * Every block entity type under the "ixvara" namespace; it has to be attached to the mod
	 * event bus, or MECHA_ASSEMBLY never resolves.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY =
			DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixvara");

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MechaAssemblyBlockEntity>> MECHA_ASSEMBLY =
			REGISTRY.register("mecha_assembly", () ->
					BlockEntityType.Builder.of(MechaAssemblyBlockEntity::new, MechaBlocks.MECHA_ASSEMBLY.get()).build(null));

	private MechaBlockEntities() {
	}
}
