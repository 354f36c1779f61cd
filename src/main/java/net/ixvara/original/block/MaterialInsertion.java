/*
 * Decides whether an item may be added to an assembly block and records it. materialOf maps the
 * item to a Material. tryInsert then checks the dragon type of type-specific materials, the
 * builder gate, and how much the state still accepts. Only the accepted count leaves the stack,
 * after which the block entity is synced, a sound from soundFor plays and the player sees
 * progress. Every rejection except NOT_A_MATERIAL sends its own message, and each outcome is
 * returned as a Result.
 */
package net.ixvara.original.block;

import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.assembly.Material;
import net.ixvara.original.assembly.OwnerGate;
import net.ixvara.original.compat.iaf.IafMaterials;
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
 * 原料装填规则: 识别原料, 校验系别与建造权限 (见 {@link OwnerGate}), 写入进度。
 *
 * <ul>
 *   <li>系别原料必须与造物的龙族一致。</li>
 *   <li>钢铁 / 红石无系别，谁都用得上。</li>
 * </ul>
 */
public final class MaterialInsertion {
    /**
     * INSERTED is the only value returned after the state has taken material.
     */
    public enum Result {
        /** 不是配方原料。 */
        NOT_A_MATERIAL,
        /** 原料系别与造物不符。 */
        WRONG_TYPE,
        /** 该原料已不再需要。 */
        NOT_NEEDED,
        /**
         * Returned when OwnerGate.allows refuses this player for this material.
         */
        NOT_OWNER,
        INSERTED
    }

    private MaterialInsertion() {}

    /** 物品对应的原料，null = 配方外物品。 */
    @Nullable
    public static Material materialOf(ItemStack stack) {
        // Checks run in order and the first match wins, so an item recognised by several
        // IafMaterials lookups counts as the earlier kind. An empty stack is never a material.
        if (stack.m_41619_()) return null;
        if (stack.m_150930_(Items.f_41913_)) return Material.IRON;
        if (stack.m_150930_(Items.f_42451_)) return Material.REDSTONE;
        if (IafMaterials.scaleType(stack) != null) return Material.SCALE;
        if (IafMaterials.fleshType(stack) != null) return Material.FLESH;
        if (IafMaterials.bloodType(stack) != null) return Material.BLOOD;
        if (IafMaterials.eggType(stack) != null) return Material.EGG;
        if (IafMaterials.heartType(stack) != null) return Material.HEART;
        return null;
    }

    /** 物品的系别, 仅对 {@link Material#isTypeSpecific} 类有意义。 */
    @Nullable
    private static String typeOf(Material material, ItemStack stack) {
        // The switch expression names every Material constant with no default, so a new constant
        // without a case here fails to compile.
        return switch (material) {
            case SCALE -> IafMaterials.scaleType(stack);
            case FLESH -> IafMaterials.fleshType(stack);
            case BLOOD -> IafMaterials.bloodType(stack);
            case EGG -> IafMaterials.eggType(stack);
            case HEART -> IafMaterials.heartType(stack);
            // 钢铁 / 红石无系别
            case IRON, REDSTONE -> null;
        };
    }

    /**
     * 拿原料塞进方块。插入多少扣多少 (保证不吞物品)。
     */
    public static Result tryInsert(
        Level level,
        BlockPos pos,
        MechaAssemblyBlockEntity be,
        Player player,
        ItemStack stack,
        int amount
    ) {
        // amount is only an offer: state.insert decides how many are taken, and only that many
        // leave the stack, so if it returns 4 for an offer of 10, 4 are removed.
        Material material = materialOf(stack);
        if (material == null) return Result.NOT_A_MATERIAL;
        AssemblyState state = be.state();
        // Called before the checks and the insert read the state.
        state.refreshFromCosts();

        // 不能把别系的素材喂进同一台正在成形的造物
        if (material.isTypeSpecific()) {
            String stackType = typeOf(material, stack);
            // A type-specific item whose type lookup returns null passes; otherwise its type must
            // equal state.dragonType().
            if (stackType != null && !stackType.equals(state.dragonType())) {
                player.m_5661_(Component.m_237110_("ixvara.reject.wrong_type", Component.m_237115_("dragon." + state.dragonType())), true);
                return Result.WRONG_TYPE;
            }
        }

        // The type check comes first, so a wrong-type item from a non-builder gets the type
        // message, not the ownership one.
        if (!OwnerGate.allows(material, be.builderId(), player.m_20148_())) {
            player.m_5661_(Component.m_237115_("ixvara.reject.not_builder"), true);
            return Result.NOT_OWNER;
        }

        // Zero or less means the state took nothing, so the stack is left untouched and the player
        // is told the material is not needed.
        int inserted = state.insert(material, amount);
        if (inserted <= 0) {
            player.m_5661_(Component.m_237110_(
                "ixvara.reject.not_needed",
                Component.m_237115_("ixvara.material." + material.key())
            ), true);
            return Result.NOT_NEEDED;
        }
        if (!player.m_7500_()) {
            stack.m_41774_(inserted);
        }
        be.sync();
        level.m_5594_(null, pos, soundFor(material), SoundSource.BLOCKS, 0.7F, 1.0F);
        // The counts shown are read after the insert, so they include this batch.
        player.m_5661_(Component.m_237110_(
            "ixvara.progress." + material.key(),
            state.inserted(material),
            state.required(material)
        ), true);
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
