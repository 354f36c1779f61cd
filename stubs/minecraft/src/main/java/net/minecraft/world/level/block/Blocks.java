// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = new AirBlock(BlockBehaviour.Properties.m_284310_().m_280170_());
    /** FIRE */
    public static final Block f_50083_ = new BaseFireBlock(BlockBehaviour.Properties.m_284310_().m_280170_());
    /** PACKED_ICE */
    public static final Block f_50354_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F));
    /** BLUE_ICE */
    public static final Block f_50568_ = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.8F, 2.8F));

    private Blocks() {
    }
}
