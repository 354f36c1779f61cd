// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.BaseFireBlock: the fire block, which needs a block under it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** getState: the fire state to put at this position. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        // Always plain fire here; vanilla gives soul fire over soul-fire bases.
        return Blocks.f_50083_.m_49966_();
    }

    @Override
    public boolean m_7898_(BlockState state, BlockGetter level, BlockPos pos) {
        return !level.m_8055_(pos.m_7495_()).m_60795_();
    }
}
