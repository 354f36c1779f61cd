package net.ixvara.ce.registry;

import net.ixvara.ce.block.MechaAssemblyBlockEntity;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds the block entity types under the "ixvara" namespace. REGISTRY must be attached to the
 * mod event bus for the entries to exist.
 */
public final class MechaBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister
            .create(Registries.f_256922_, "ixvara");

    public static final RegistryObject<BlockEntityType<MechaAssemblyBlockEntity>> MECHA_ASSEMBLY = REGISTRY.register(
            "mecha_assembly",
            () -> BlockEntityType.Builder
                    .m_155273_(MechaAssemblyBlockEntity::new, MechaBlocks.MECHA_ASSEMBLY.get())
                    .m_58966_(null));

    private MechaBlockEntities() {
    }
}
