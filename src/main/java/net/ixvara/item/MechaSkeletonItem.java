/*
 * Adds two things to the mecha skeleton block item. Its tooltip is built from the stored core
 * component: dragon type, growth stage and the material costs for that stage, collapsed unless
 * shift is held. Its placement is refused while the compatibility check fails.
 */
package net.ixvara.item;

import java.util.List;

import net.ixvara.assembly.AssemblyCosts;
import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.client.MechaClientInput;
import net.ixvara.compat.iaf.IafCompatCheck;
import net.ixvara.data.MechaCoreComponent;
import net.ixvara.registry.MechaDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;

public class MechaSkeletonItem extends BlockItem {
    public MechaSkeletonItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context, @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        // The base lines are added first, so the mecha lines follow them.
        super.appendHoverText(stack, context, tooltip, flag);

        MechaCoreComponent core = stack.get(MechaDataComponents.MECHA_CORE.get());
        // A stack without a core component shows only the base tooltip.
        if (core == null) return;

        // One tier value drives both the stage line and the cost lookup, so they always agree.
        int tier = MaterialRequirement.stageOf(core.dragonAge());

        tooltip.add(Component.translatable("dragon." + core.dragonType()).withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("dragon.stage").append(Component.literal(" " + tier)).withStyle(ChatFormatting.GRAY));

        // The shift state is read on each tooltip build, so the list expands and collapses live.
        boolean expanded = MechaClientInput.shiftHeld();
        for (AssemblyCosts.Line line : AssemblyCosts.tooltip(MaterialRequirement.forTier(tier), expanded)) {
            // Each line shows the count followed by the material name, taken from the key under
            // ixvara.material.
            tooltip.add(Component.translatable("ixvara.tooltip.need", line.count(),
                            Component.translatable("ixvara.material." + line.material().key()))
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
        // The shift hint appears only in the collapsed form.
        if (!expanded) {
            tooltip.add(Component.translatable("ixvara.tooltip.hold_shift")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * Refuses placement while the dependency set is incompatible.
     */
    @Override
    @NotNull
    public InteractionResult place(@NotNull BlockPlaceContext context) {
        // The check runs before super.place, so no block is placed when it fails. The true flag
        // shows the message in the action bar.
        if (!IafCompatCheck.isUsable()) {
            Player player = context.getPlayer();
            // getPlayer can be null when no player is placing, so the message is skipped then.
            if (player != null) {
                player.displayClientMessage(Component.translatable("ixvara.reject.incompatible"), true);
            }
            return InteractionResult.FAIL;
        }
        return super.place(context);
    }
}
