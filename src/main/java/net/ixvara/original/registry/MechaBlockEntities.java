/*
 * Registers the block entity type for the assembly block under the ixvara namespace, pairing
 * MechaAssemblyBlockEntity's constructor with the block from MechaBlocks.
 */
package net.ixvara.original.registry;

import net.ixvara.original.block.MechaAssemblyBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Mecha-dragon block entities.
 */
public final class MechaBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY =
            DeferredRegister.create(Registries.f_256922_, "ixvara");

    /**
     * The block is fetched inside the supplier with get(), so MechaBlocks.MECHA_ASSEMBLY must
     * already be registered when this supplier runs.
     */
    public static final RegistryObject<BlockEntityType<MechaAssemblyBlockEntity>> MECHA_ASSEMBLY =
            REGISTRY.register("mecha_assembly",
                    () -> BlockEntityType.Builder.m_155273_(MechaAssemblyBlockEntity::new,
                            MechaBlocks.MECHA_ASSEMBLY.get()).m_58966_(null));

    private MechaBlockEntities() {
    }
}
