package net.ixvara.ce.item;

import java.util.List;

import net.ixvara.ce.assembly.AssemblyCosts;
import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.client.MechaClientInput;
import net.ixvara.ce.compat.iaf.IafCompatCheck;
import net.ixvara.ce.data.MechaCoreComponent;
import net.ixvara.ce.registry.MechaDataComponents;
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

/**
 * The mech skeleton item. It can only be placed while the Ice and Fire
 * compatibility check passes.
 */
public class MechaSkeletonItem extends BlockItem {

    public MechaSkeletonItem(Block block, Item.Properties props) {
        super(block, props);
    }

    /**
     * Adds the dragon type, its stage and the material costs for that stage below the standard
     * lines; a stack with no core data reads as the default core (fire, age 75).
     */
    @Override
    public void m_7373_(@NotNull ItemStack stack, @Nullable Level level, @NotNull List<Component> tooltip,
            @NotNull TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        MechaCoreComponent core = MechaDataComponents.read(stack);
        if (core == null) return;

        // The stage shown is derived from the stored dragon age, and the same stage picks the
        // material costs, so label and costs never disagree.
        int tier = MaterialRequirement.stageOf(core.dragonAge());
        tooltip.add(Component.m_237115_("dragon." + core.dragonType()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("dragon.stage").m_7220_(Component.m_237113_(" " + tier))
                .m_130940_(ChatFormatting.GRAY));

        // Holding shift changes which cost lines are listed; without it a hint line is added at
        // the end.
        boolean shift = MechaClientInput.shiftHeld();
        for (AssemblyCosts.Line line : AssemblyCosts.tooltip(MaterialRequirement.forTier(tier), shift)) {
            tooltip.add(Component.m_237110_("ixvara.tooltip.need", new Object[]{line.count(),
                            Component.m_237115_("ixvara.material." + line.material().key())})
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        if (!shift) {
            tooltip.add(Component.m_237115_("ixvara.tooltip.hold_shift")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** The compat gate: if the Ice and Fire compatibility check fails, no placing. */
    @Override
    public @NotNull InteractionResult m_40576_(@NotNull BlockPlaceContext ctx) {
        // Checked on every placement attempt; a failed check returns FAIL before the block is
        // placed, and the player, when present, sees the reason in the action bar.
        if (!IafCompatCheck.isUsable()) {
            Player player = ctx.m_43723_();
            if (player != null) {
                player.m_5661_(Component.m_237115_("ixvara.reject.incompatible"), true);
            }
            return InteractionResult.FAIL;
        }
        return super.m_40576_(ctx);
    }
}
