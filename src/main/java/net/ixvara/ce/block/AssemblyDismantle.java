package net.ixvara.ce.block;

import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.assembly.Material;
import net.ixvara.ce.assembly.OwnerGate;
import net.ixvara.ce.data.AssemblyStage;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Server-side dismantle: take back one material at a time (returned to the player), or — once no
 * material is held — pick up the assembly itself as a single item.
 */
public final class AssemblyDismantle {
    private AssemblyDismantle() {
    }

    /**
     * Dismantle one step, if the player may dismantle and the assembly is not activating:
     * <ol>
     *   <li>materials are present → peel off the last one and return it to the player;</li>
     *   <li>no material is left → remove the block and hand back the skeleton item
     *       (see {@link MechaAssemblyBlock#asItem}).</li>
     * </ol>
     */
    public static void tryPeel(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        // Ownership is checked before anything else, so a player who may not dismantle cannot even
        // pick up an empty skeleton.
        if (!OwnerGate.allowsDismantle(be.builderId(), player.m_20148_())) {
            player.m_5661_(
                    Component.m_237115_("ixvara.reject.not_dismantler"), true);
            return;
        }
        AssemblyState state = be.state();
        // Dismantling while activating is refused, which keeps the activation sequence from
        // running on a half-removed build.
        if (state.stage() == AssemblyStage.ACTIVATING) {
            player.m_5661_(
                    Component.m_237115_("ixvara.reject.activating"), true);
            return;
        }
        Material material = state.lastPresent();
        if (material == null) {
            pickUp(level, pos, be, player);
            return;
        }
        // peelLast may remove nothing even though lastPresent was non-null. When it does, no item,
        // sync, sound or message follows.
        int removed = state.peelLast();
        if (removed <= 0) {
            return;
        }
        // Creative players get nothing back, but the material is still removed.
        if (!player.m_7500_()) {
            // The item returned is built from the state after the peel, so stackFor sees the
            // assembly without this material.
            give(player, level, pos, MechaAssemblyBlock.stackFor(state, material), removed);
        }
        // Sync only after the state has changed, so clients see the removed material.
        be.sync();
        level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.7F, 1.1F);
        player.m_5661_(Component.m_237110_("ixvara.progress.dismantle",
                removed,
                Component.m_237115_("ixvara.material." + material.key())),
                true);
    }

    private static void pickUp(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        // Collapse the skeleton into one portable item.
        ItemStack skeleton = MechaAssemblyBlock.asItem(be.state());
        // The block is removed without drops, so the only item the player gets is the skeleton
        // handed over below.
        level.m_7471_(pos, false);
        if (!player.m_7500_()) {
            give(player, level, pos, skeleton, 1);
        }
        level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.PLAYERS, 0.4F, 1.0F);
        player.m_5661_(Component.m_237115_("ixvara.progress.picked_up"), true);
    }

    private static void give(Player player, Level level, BlockPos pos, ItemStack prototype, int count) {
        // An empty prototype or a non-positive count gives nothing.
        if (prototype.m_41619_() || count <= 0) {
            return;
        }
        int remaining = count;
        while (remaining > 0) {
            // Items are split into full stacks of at most the prototype's max stack size. For
            // example, 70 items with a max of 64 give stacks of 64 and 6.
            int batch = Math.min(remaining, prototype.m_41741_());
            ItemStack stack = prototype.m_41777_();
            stack.m_41764_(batch);
            // Whatever does not fit in the player's inventory is dropped at the block position
            // instead, so nothing is lost.
            if (!player.m_36356_(stack)) {
                Block.m_49840_(level, pos, stack);
            }
            remaining -= batch;
        }
    }
}
