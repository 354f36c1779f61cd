/*
 * Handles a player's attempt to take material back out of an assembly block. tryPeel checks the
 * dismantle gate and then the activation stage. It then either removes the last share of the most
 * recent material kind or, when no material is left, lifts the block itself. Removed amounts go
 * back through give, which splits them into portions and drops at the block position whatever the
 * player does not take. Each successful path ends with a sound and a status message, and the peel
 * path also syncs the block entity after changing its state.
 */
package net.ixvara.original.block;

import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.assembly.Material;
import net.ixvara.original.assembly.OwnerGate;
import net.ixvara.original.data.AssemblyStage;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * 拆去最后一份原料: 累积器扣除、对应原料回到玩家手里。
 *
 * <ul>
 *   <li><b>权限:</b> 由 {@link OwnerGate#allowsDismantle} 决定谁能拆。</li>
 *   <li><b>拆最后一份, 不拆整批。</b></li>
 *   <li><b>骨架内拆到空 = 捡起:</b> 方块拆下, 骨架回包。</li>
 * </ul>
 *
 * 活化期间拒拆。
 */
public final class AssemblyDismantle {
    private AssemblyDismantle() {
    }

    /**
     * Permission is checked before the stage, so a player who may not dismantle gets the
     * not_dismantler message even during activation. A peel that reports zero or less returns
     * without sound, message or sync.
     */
    public static void tryPeel(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        if (!OwnerGate.allowsDismantle(be.builderId(), player.m_20148_())) {
            player.m_5661_(Component.m_237115_("ixvara.reject.not_dismantler"), true);
            return;
        }
        AssemblyState state = be.state();
        if (state.stage() == AssemblyStage.ACTIVATING) {
            player.m_5661_(Component.m_237115_("ixvara.reject.activating"), true);
            return;
        }
        // A null result is the signal that no material is left, which is where peeling turns into
        // picking the block up.
        Material lastKind = state.lastPresent();
        if (lastKind == null) {
            // 骨架内拆到空: 捡起
            pickUp(level, pos, be, player);
            return;
        }
        // 拆最后一份, 不拆整批
        int removed = state.peelLast();
        if (removed <= 0) return;
        if (!player.m_7500_()) {
            // The returned item is built from the state and the kind just peeled, and the whole
            // removed count goes through give.
            give(player, level, pos, MechaAssemblyBlock.stackFor(state, lastKind), removed);
        }
        be.sync();
        level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.7F, 1.1F);
        player.m_5661_(Component.m_237110_("ixvara.progress.dismantle", removed,
                Component.m_237115_("ixvara.material." + lastKind.key())), true);
    }

    /** 骨架内拆到空: 拆下方块, 骨架回包。 */
    private static void pickUp(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        // The skeleton item is built from the current state first, then the block at pos is
        // changed, and exactly one item is handed back.
        ItemStack skeleton = MechaAssemblyBlock.asItem(be.state());
        level.m_7471_(pos, false);
        if (!player.m_7500_()) {
            give(player, level, pos, skeleton, 1);
        }
        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F, 1.0F);
        player.m_5661_(Component.m_237115_("ixvara.progress.picked_up"), true);
    }

    /** 原料按堆叠上限拆分发放，装不下掉在方块处。 */
    private static void give(Player player, Level level, BlockPos pos, ItemStack prototype, int count) {
        // An empty prototype or a count of zero or less gives nothing.
        if (prototype.m_41619_() || count <= 0) return;
        int remaining = count;
        while (remaining > 0) {
            // Each portion is capped by prototype.m_41741_(), so a count of 100 with a cap of 64
            // is handed out as 64 and then 36.
            int portion = Math.min(remaining, prototype.m_41741_());
            ItemStack out = prototype.m_41777_();
            out.m_41764_(portion);
            // Whatever the player does not accept is dropped at the block position instead.
            if (!player.m_36356_(out)) {
                Block.m_49840_(level, pos, out);
            }
            remaining -= portion;
        }
    }
}
