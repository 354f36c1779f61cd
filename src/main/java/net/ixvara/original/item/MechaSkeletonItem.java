/*
 * Block item for the skeleton block that adds details from the stack's core data to its hover text
 * and can refuse placement. The tooltip reads the core record and turns its dragon age into a
 * stage with MaterialRequirement. That stage picks the cost tier whose material lines
 * AssemblyCosts lists, with the listing depending on whether shift is held. Placement asks
 * IafCompatCheck first and only then falls through to the normal block placement.
 */
package net.ixvara.original.item;

import java.util.List;

import net.ixvara.original.assembly.AssemblyCosts;
import net.ixvara.original.assembly.MaterialRequirement;
import net.ixvara.original.client.MechaClientInput;
import net.ixvara.original.compat.iaf.IafCompatCheck;
import net.ixvara.original.data.MechaCoreComponent;
import net.ixvara.original.registry.MechaDataComponents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The skeleton block item: its tooltip shows dragon type, stage and material bill, and placing
 *  it is rejected when the compatibility check fails. */
public class MechaSkeletonItem extends BlockItem {

    public MechaSkeletonItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Lines are appended in a fixed order: base lines, dragon type, stage, one line per material
     * cost, then the shift hint; when the stack yields no core record, only the base lines appear.
     */
    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> tooltip,
                        @NotNull TooltipFlag flag) {
        // The base tooltip lines come first; an item without core data reads as the default core
        // (fire, age 75).
        super.m_7373_(stack, level, tooltip, flag);
        MechaCoreComponent core = MechaDataComponents.read(stack);
        if (core == null) {
            return;
        }
        // The stage comes from the age alone and also picks the cost tier, so the stage shown and
        // the material bill always agree.
        int stage = MaterialRequirement.stageOf(core.dragonAge());
        tooltip.add(Component.m_237115_("dragon." + core.dragonType()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("dragon.stage").m_7220_(Component.m_237113_(" " + stage))
                .m_130940_(ChatFormatting.GRAY));
        // Shift is read again on every call, so the same stack's tooltip changes as the key is
        // pressed and released.
        boolean shift = MechaClientInput.shiftHeld();
        for (AssemblyCosts.Line line : AssemblyCosts.tooltip(MaterialRequirement.forTier(stage), shift)) {
            tooltip.add(Component.m_237110_("ixvara.tooltip.need", line.count(),
                    Component.m_237115_("ixvara.material." + line.material().key()))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        if (!shift) {
            tooltip.add(Component.m_237115_("ixvara.tooltip.hold_shift")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    @Override
    @NotNull
    public InteractionResult m_40576_(@NotNull BlockPlaceContext context) {
        // The check runs before super, so an unusable state returns FAIL and no block is placed;
        // with no player in the context the message is skipped but the placement still fails.
        if (!IafCompatCheck.isUsable()) {
            Player player = context.m_43723_();
            if (player != null) {
                player.m_5661_(Component.m_237115_("ixvara.reject.incompatible"), true);
            }
            return InteractionResult.FAIL;
        }
        return super.m_40576_(context);
    }
}
