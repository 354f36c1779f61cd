package net.ixvara.ce.block;

import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.assembly.Material;
import net.ixvara.ce.assembly.OwnerGate;
import net.ixvara.ce.compat.iaf.IafMaterials;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shared logic for feeding materials into an assembly site, used by {@link MechaAssemblyBlock}
 * item-use. Dragon-type match for type-specific parts, then owner gate, then consume & log.
 */
public final class MaterialInsertion {

    /**
     * Callers only tell INSERTED apart from the rest; every other value means nothing was
     * consumed.
     */
    public enum Result {
        /** Not a recognised material item. */
        NOT_A_MATERIAL,
        /** Material belongs to a different dragon type than the species being built. */
        WRONG_TYPE,
        /** The required quantity is already met — nothing to consume. */
        NOT_NEEDED,
        /** The owner gate refused this player for this material. */
        NOT_OWNER,
        /** Quantity consumed (non-creative mode) and progress logged. */
        INSERTED
    }

    private MaterialInsertion() {}

    /** The material a stack represents, or {@code null} if it's not a recognised material item. */
    @Nullable
    public static Material materialOf(ItemStack stack) {
        // An empty hand or stack is not a material, so item use falls through to PASS.
        if (stack.m_41619_()) return null;
        if (stack.m_150930_(Items.f_41913_)) return Material.IRON;
        if (stack.m_150930_(Items.f_42451_)) return Material.REDSTONE;
        // The first matching lookup wins, so a stack that several IAF lookups accept counts as the
        // earliest kind in this order.
        if (IafMaterials.scaleType(stack) != null) return Material.SCALE;
        if (IafMaterials.fleshType(stack) != null) return Material.FLESH;
        if (IafMaterials.bloodType(stack) != null) return Material.BLOOD;
        if (IafMaterials.eggType(stack) != null) return Material.EGG;
        if (IafMaterials.heartType(stack) != null) return Material.HEART;
        return null;
    }

    /** The dragon type a stack carries, or {@code null} for non-IAF / cross-cutting materials. */
    @Nullable
    private static String typeOf(Material material, ItemStack stack) {
        // The switch covers every Material, so adding a constant will not compile until its type
        // source is chosen here.
        return switch (material) {
            case SCALE -> IafMaterials.scaleType(stack);
            case FLESH -> IafMaterials.fleshType(stack);
            case BLOOD -> IafMaterials.bloodType(stack);
            case EGG -> IafMaterials.eggType(stack);
            case HEART -> IafMaterials.heartType(stack);
            case IRON, REDSTONE -> null;  // cross-cutting — don't type-check
        };
    }

    /**
     * Attempt to insert up to {@code offered} units of the held stack's material.
     * <p>On success the stack is consumed (survival) and progress is logged in the action bar.
     */
    public static Result tryInsert(Level level, BlockPos pos, MechaAssemblyBlockEntity be,
                                   Player player, ItemStack stack, int offered) {
        Material material = materialOf(stack);
        if (material == null) return Result.NOT_A_MATERIAL;

        AssemblyState assembly = be.state();
        // Refresh before the type check and insert so that required quantities match this species'
        // costs.
        assembly.refreshFromCosts();   // ensure quantities are keyed to this species' IAF costs

        // Dragon-type gate: a scale only feeds the dragon whose type matches.
        if (material.isTypeSpecific()) {
            String stackType = typeOf(material, stack);
            // A stack whose type is null passes this gate; only a known, different type is
            // rejected.
            if (stackType != null && !stackType.equals(assembly.dragonType())) {
                player.m_5661_(Component.m_237110_("ixvara.reject.wrong_type",
                                Component.m_237115_("dragon." + assembly.dragonType()))
                        , true);
                return Result.WRONG_TYPE;
            }
        }

        // The type check runs first, so a non-builder holding the wrong type sees the wrong-type
        // message instead.
        if (!OwnerGate.allows(material, be.builderId(), player.m_20148_())) {
            player.m_5661_(Component.m_237115_("ixvara.reject.not_builder"), true);
            return Result.NOT_OWNER;
        }

        // The result can be less than offered; zero or less means the need is already met and
        // nothing is consumed.
        int taken = assembly.insert(material, offered);
        if (taken <= 0) {
            player.m_5661_(Component.m_237110_("ixvara.reject.not_needed",
                    Component.m_237115_("ixvara.material." + material.key())), true);
            return Result.NOT_NEEDED;
        }

        // Shrink by the amount taken, not the amount offered, and never in creative. For example,
        // offered 1 and taken 1 turns a stack of 5 into 4.
        if (!player.m_7500_()) stack.m_41774_(taken);
        // Sync after consuming so clients render the new counts.
        be.sync();
        // A null player makes the sound audible to everyone nearby, including the inserting
        // player.
        level.m_5594_(null, pos, soundFor(material), SoundSource.BLOCKS, 0.7F, 1.0F);
        player.m_5661_(Component.m_237110_("ixvara.progress." + material.key(),
                assembly.inserted(material), assembly.required(material)), true);
        return Result.INSERTED;
    }

    private static SoundEvent soundFor(Material material) {
        return switch (material) {
            case SCALE -> SoundEvents.f_11677_;
            case FLESH -> SoundEvents.f_12388_;
            case BLOOD -> SoundEvents.f_11772_;
            case EGG -> SoundEvents.f_12534_;
            case HEART -> SoundEvents.f_11736_;
            case IRON -> SoundEvents.f_12009_;
            case REDSTONE -> SoundEvents.f_12444_;
        };
    }
}
