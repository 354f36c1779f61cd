// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode: a player using and breaking blocks on the server.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * useItemOn: Forge's right-click event first (a canceled event answers with its result), then
     * the block's use unless the player sneaks with something in hand, then the item's use on the
     * clicked face (a block item places its block there, turned by the player's horizontal facing).
     */
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                     BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, stack);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return event.getCancellationResult();
        }
        BlockState state = level.m_8055_(pos);
        boolean bypass = player.m_6144_() && !stack.m_41619_();
        if (!bypass) {
            InteractionResult used = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (used != InteractionResult.PASS) {
                return used;
            }
        }
        Direction face = hit.m_82434_();
        // Always the neighbour; Minecraft places into a replaceable clicked block.
        BlockPos target = pos.m_7918_(face.m_122429_(), face == Direction.UP ? 1 : face == Direction.DOWN ? -1 : 0,
                face.m_122431_());
        return stack.m_41720_().m_6225_(new BlockPlaceContext(level, player, stack, target,
                Direction.m_122364_(player.m_146908_())));
    }

    /** destroyBlock: the block's playerWillDestroy hook, then the block is removed; false on air. */
    public boolean m_9280_(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        state.m_60734_().m_5707_(level, pos, state, player);
        // Unlike Minecraft, no drops and no break event; the block is just removed.
        return level.m_7471_(pos, false);
    }
}
