/*
 * Handles a player's dismantle action on an assembly block. After an ownership check and a refusal
 * while activating, it peels the most recently inserted material from the block entity's
 * AssemblyState, refunds it as item stacks, syncs the block entity, then plays a sound and shows a
 * progress message. With nothing inserted it removes the block and gives the frame item instead.
 * Creative players receive no items.
 */
package net.ixvara.block;

import net.ixvara.assembly.AssemblyState;
import net.ixvara.assembly.Material;
import net.ixvara.assembly.OwnerGate;
import net.ixvara.data.AssemblyStage;
import net.ixvara.registry.MechaSounds;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Dismantle: strips one step at a time — whatever input was added most recently comes
 * back out and the stage steps down to match. Once nothing is inserted, the frame itself
 * is picked up as an item.
 */
public final class AssemblyDismantle {

    private AssemblyDismantle() {}

    public static void tryPeel(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        if (!OwnerGate.allowsDismantle(be.builderId(), player.getUUID())) {
            player.displayClientMessage(Component.translatable("ixvara.reject.not_dismantler"), true);
            return;
        }
        AssemblyState assembly = be.state();

        if (assembly.stage() == AssemblyStage.ACTIVATING) {
            player.displayClientMessage(Component.translatable("ixvara.reject.activating"), true);
            return;
        }

        // Captured before peeling because peelLast clears this material, after which lastPresent
        // would name an earlier one; the refund item and the message both need the removed
        // material.
        Material last = assembly.lastPresent();
        if (last == null) {
            pickUp(level, pos, be, player);
            return;
        }

        // peelLast returns 0 when the stage is ACTIVE, so an active assembly with materials is
        // left untouched and gets no sound or message.
        int count = assembly.peelLast();
        if (count <= 0) return;

        // Refund goes into the inventory in max-size stacks; what doesn't fit drops at the block.
        if (!player.isCreative()) {
            give(player, level, pos, MechaAssemblyBlock.stackFor(assembly, last), count);
        }
        be.sync();
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.ITEM_FRAME_REMOVE_ITEM), SoundSource.BLOCKS, 0.7f, 1.1f);
        player.displayClientMessage(Component.translatable(
                "ixvara.progress.dismantle",
                count,
                Component.translatable("ixvara.material." + last.key())), true);
    }

    private static void pickUp(Level level, BlockPos pos, MechaAssemblyBlockEntity be, Player player) {
        // The item is built from the state before the block is removed.
        ItemStack skeleton = MechaAssemblyBlock.asItem(be.state());
        level.removeBlock(pos, false);
        if (!player.isCreative()) give(player, level, pos, skeleton, 1);
        level.playSound(null, pos, MechaSounds.effect(SoundEvents.ITEM_PICKUP), SoundSource.PLAYERS, 0.4f, 1.0f);
        player.displayClientMessage(Component.translatable("ixvara.progress.picked_up"), true);
    }

    /**
     * Splits count into stacks of at most the item's max size, for example 70 with a max of 64
     * gives 64 then 6. Each stack the inventory refuses is dropped at pos.
     */
    private static void give(Player player, Level level, BlockPos pos, ItemStack prototype, int count) {
        if (prototype.isEmpty() || count <= 0) return;
        int remaining = count;
        while (remaining > 0) {
            int chunk = Math.min(remaining, prototype.getMaxStackSize());
            ItemStack stack = prototype.copy();
            stack.setCount(chunk);
            if (!player.addItem(stack)) Block.popResource(level, pos, stack);
            remaining -= chunk;
        }
    }
}
