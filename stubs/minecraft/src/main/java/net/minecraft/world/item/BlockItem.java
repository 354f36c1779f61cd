// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BlockItem: an item that places its block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /** useOn: places the block. */
    @Override
    public InteractionResult m_6225_(BlockPlaceContext context) {
        return m_40576_(context);
    }

    /**
     * place: puts the block's placement state at the context's position when that spot can be
     * replaced, runs the block's setPlacedBy hook and takes one item unless the player is creative.
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        if (!level.m_8055_(pos).m_247087_()) return InteractionResult.FAIL;
        BlockState state = block.m_5573_(context);
        if (state == null || !level.m_46597_(pos, state)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        block.m_6402_(level, pos, state, player, stack);
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        // Minecraft also plays the place sound and checks collision with entities; this stub does
        // neither.
        return InteractionResult.SUCCESS;
    }
}
