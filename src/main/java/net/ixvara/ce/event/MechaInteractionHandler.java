package net.ixvara.ce.event;

import net.ixvara.ce.block.AssemblyDismantle;
import net.ixvara.ce.block.MaterialInsertion;
import net.ixvara.ce.block.MechaAssemblyBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Sneak right-click interactions with assembly machines: sneak-clicking with a material item inserts
 * the material, sneak-clicking with an empty hand peels the last layer back off. Both cancel the event
 * with a success result on client and server; the work itself is done on the server only. Other
 * right-clicks are left to the block's normal handling.
 */
public final class MechaInteractionHandler {
    private MechaInteractionHandler() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        // A click without sneaking is left entirely to the block's own handling.
        if (!player.m_6144_()) return;

        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        if (!(level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be)) return;

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) {
            if (event.getHand() != InteractionHand.MAIN_HAND) return;
            // Cancelling on the client too keeps the block's normal use from also running there
            // and reports success to the hand.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!level.f_46443_) AssemblyDismantle.tryPeel(level, pos, be, player);
            return;
        }

        // Items that are not materials are not cancelled, so the block and the item handle them as
        // usual.
        if (MaterialInsertion.materialOf(stack) == null) return;
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.f_46443_) return;
        // The whole stack count is offered; how much of it is consumed is decided by the
        // insertion.
        MaterialInsertion.tryInsert(level, pos, be, player, stack, stack.m_41613_());
    }
}
