package net.ixvara.block;

import net.ixvara.assembly.AssemblyState;
import net.ixvara.assembly.Material;
import net.ixvara.assembly.OwnerGate;
import net.ixvara.compat.iaf.IafMaterials;
import net.ixvara.registry.MechaSounds;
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
 * Validates and applies one insertion of a held stack into the assembly, reporting
 * the outcome as a {@link Result}.
 */
public final class MaterialInsertion {

    /** Result of a single insertion attempt. */
    public enum Result {
        /** The stack isn't an assembly material. */
        NOT_A_MATERIAL,
        /** The item is a material but not the dragon's type. */
        WRONG_TYPE,
        /** No more of that material is needed right now. */
        NOT_NEEDED,
        /** The player isn't allowed to insert this material into the block. */
        NOT_OWNER,
        /** Material accepted and stored. */
        INSERTED
    }

    private MaterialInsertion() {
    }

    /** Which assembly material this stack represents, or null if it isn't one of ours. */
    public static @Nullable Material materialOf(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }
        if (stack.is(Items.IRON_BLOCK)) {
            return Material.IRON;
        }
        if (stack.is(Items.REDSTONE)) {
            return Material.REDSTONE;
        }
        // Checks run in this order, so a stack matching more than one lookup takes the first
        // material listed.
        if (IafMaterials.scaleType(stack) != null) {
            return Material.SCALE;
        }
        if (IafMaterials.fleshType(stack) != null) {
            return Material.FLESH;
        }
        if (IafMaterials.bloodType(stack) != null) {
            return Material.BLOOD;
        }
        if (IafMaterials.eggType(stack) != null) {
            return Material.EGG;
        }
        if (IafMaterials.heartType(stack) != null) {
            return Material.HEART;
        }
        return null;
    }

    /** The dragon type a stack of {@code material} carries, or null if material-generic. */
    private static @Nullable String typeOf(Material material, ItemStack stack) {
        return switch (material) {
            case SCALE -> IafMaterials.scaleType(stack);
            case FLESH -> IafMaterials.fleshType(stack);
            case BLOOD -> IafMaterials.bloodType(stack);
            case EGG -> IafMaterials.eggType(stack);
            case HEART -> IafMaterials.heartType(stack);
            case IRON, REDSTONE -> null;
        };
    }

    /**
     * Tries to insert up to {@code offered} items of {@code stack} into the assembly.
     * Outside creative mode the stack shrinks by the amount actually taken; the player
     * is told about the progress or the reason for a rejection.
     */
    public static Result tryInsert(Level level, BlockPos pos, MechaAssemblyBlockEntity be,
                                   Player player, ItemStack stack, int offered) {
        Material material = materialOf(stack);
        if (material == null) {
            return Result.NOT_A_MATERIAL;
        }
        AssemblyState state = be.state();
        // Requirements are refreshed before the type and need checks so they compare against
        // current costs.
        state.refreshFromCosts();

        if (material.isTypeSpecific()) {
            String stackType = typeOf(material, stack);
            // A type-specific material whose type can't be read (null) is let through; only a
            // known mismatching type is rejected.
            if (stackType != null && !stackType.equals(state.dragonType())) {
                player.displayClientMessage(Component.translatable("ixvara.reject.wrong_type",
                        Component.translatable("dragon." + state.dragonType())), true);
                return Result.WRONG_TYPE;
            }
        }
        // Owner check runs after the type check, so a non-builder with wrong-type items sees the
        // wrong-type message.
        if (!OwnerGate.allows(material, be.builderId(), player.getUUID())) {
            player.displayClientMessage(Component.translatable("ixvara.reject.not_builder"), true);
            return Result.NOT_OWNER;
        }

        // Insert may take fewer than offered; only the amount taken is removed from the stack, and
        // creative players keep theirs.
        int taken = state.insert(material, offered);
        if (taken <= 0) {
            player.displayClientMessage(Component.translatable("ixvara.reject.not_needed",
                    Component.translatable("ixvara.material." + material.key())), true);
            return Result.NOT_NEEDED;
        }

        if (!player.isCreative()) {
            stack.shrink(taken);
        }
        be.sync();
        level.playSound(null, pos, soundFor(material), SoundSource.BLOCKS, 0.7F, 1.0F);
        player.displayClientMessage(Component.translatable("ixvara.progress." + material.key(),
                state.inserted(material), state.required(material)), true);
        return Result.INSERTED;
    }

    private static SoundEvent soundFor(Material material) {
        return switch (material) {
            case SCALE -> MechaSounds.effect(SoundEvents.ARMOR_EQUIP_IRON.value());
            case FLESH -> MechaSounds.effect(SoundEvents.SLIME_SQUISH);
            case BLOOD -> MechaSounds.effect(SoundEvents.BREWING_STAND_BREW);
            case EGG -> MechaSounds.effect(SoundEvents.TURTLE_EGG_CRACK);
            case HEART -> MechaSounds.effect(SoundEvents.BEACON_ACTIVATE);
            case IRON -> MechaSounds.effect(SoundEvents.IRON_GOLEM_REPAIR);
            case REDSTONE -> MechaSounds.effect(SoundEvents.STONE_BUTTON_CLICK_ON);
        };
    }
}
