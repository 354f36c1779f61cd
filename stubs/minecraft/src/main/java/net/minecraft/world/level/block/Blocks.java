// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names, registered under minecraft ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Only strength or replaceability is set here, unlike Minecraft, where these blocks also get
 * sounds, map colours and, for both ices, slipperiness.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_280170_()));
    /** STONE: the floor of the console's flat world. */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F)));
    /** FIRE */
    public static final Block f_50083_ = register("fire", new BaseFireBlock(BlockBehaviour.Properties.m_284310_().m_280170_()));
    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    /** BLUE_ICE */
    public static final Block f_50568_ = register("blue_ice", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.8F, 2.8F)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.registry(Registries.f_256747_).register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
