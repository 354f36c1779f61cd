/*
 * Registers the mecha_assembly block under the ixvara namespace through a DeferredRegister, so the
 * block is only constructed once REGISTRY is attached and the block registry fires.
 */
package net.ixvara.ce.registry;

import net.ixvara.ce.block.MechaAssemblyBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MechaBlocks {
    public static final DeferredRegister<Block> REGISTRY = DeferredRegister.create(ForgeRegistries.BLOCKS,
            "ixvara");

    /**
     * MechaItems and MechaBlockEntities call MECHA_ASSEMBLY.get() inside their own suppliers, so
     * this entry must be present when those suppliers run.
     */
    public static final RegistryObject<MechaAssemblyBlock> MECHA_ASSEMBLY = REGISTRY.register("mecha_assembly",
            () -> new MechaAssemblyBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60913_(4.0F, 12.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()));

    private MechaBlocks() {
    }
}
