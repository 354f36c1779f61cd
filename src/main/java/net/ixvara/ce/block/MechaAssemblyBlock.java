/*
 * Defines the invisible assembly-site block, which stores a horizontal facing and delegates all
 * building data to its block entity. Placing the skeleton item records the placer as builder and
 * seeds dragon type and age from the item's core data; clicking with a recognised material hands
 * one unit to the shared insertion logic on the server. A server-only ticker drives progress, and
 * a survival player breaking the site gets back the skeleton plus every logged material. asItem
 * writes the same type and age that placement reads, so a site can be picked up and placed again.
 */
package net.ixvara.ce.block;

import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.assembly.Material;
import net.ixvara.ce.compat.iaf.IafMaterials;
import net.ixvara.ce.data.MechaCoreComponent;
import net.ixvara.ce.registry.MechaBlockEntities;
import net.ixvara.ce.registry.MechaDataComponents;
import net.ixvara.ce.registry.MechaItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Mecha Assembly Site block — the target to click with materials.
 * <p>The block itself renders nothing. Its shape is a full block so the whole site stays
 * clickable, while collision is only a thin slab at the bottom.
 */
public class MechaAssemblyBlock extends BaseEntityBlock {

    /**
     * Horizontal facing, set from the placer at placement and defaulting to north.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** Full-block target: the whole site is tappable even while the dragon is still tiny. */
    private static final VoxelShape INTERACTION_SHAPE = Shapes.m_83144_();
    /** Thin collision slab at the bottom of the site. */
    private static final VoxelShape COLLISION_SHAPE = Block.m_49796_(0, 0, 0, 16, 2, 16);

    public MechaAssemblyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north, which is what the state looks like before placement
        // overrides it.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here, or setting it on a state would fail.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Takes the opposite of the placer's horizontal direction, so the site's front points back
        // toward the player who placed it.
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    @NotNull
    public VoxelShape m_5940_(@NotNull BlockState state, @NotNull BlockGetter level,
                              @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // Used for the outline and click targeting, so the full cube stays selectable even though
        // collision is lower.
        return INTERACTION_SHAPE;
    }

    @Override
    @NotNull
    public VoxelShape m_5939_(@NotNull BlockState state, @NotNull BlockGetter level,
                              @NotNull BlockPos pos, @NotNull CollisionContext context) {
        // Entities collide only with the bottom two pixels, so players can walk over the site.
        return COLLISION_SHAPE;
    }

    @Override
    @NotNull
    public RenderShape m_7514_(@NotNull BlockState state) {
        // Invisible — this block just holds state.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        // Each placed site gets its own block entity holding the assembly state and builder.
        return new MechaAssemblyBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                        @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        // Seeding runs only on the server; the client copy learns the seeded state through sync.
        super.m_6402_(level, pos, state, placer, stack);
        if (level.f_46443_) return;
        if (!(level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be)) return;

        // With no placing entity, the builder stays unset.
        if (placer != null) be.setBuilderId(placer.m_20148_());  // owner gate: this player is the builder

        MechaCoreComponent core = MechaDataComponents.read(stack);
        // A stack without core data reads as the default core (fire, age 75), which seeds the site.
        if (core == null) {
            return;
        }
        // Seed type + age from the Core.
        be.state().setDragonType(core.dragonType());
        be.state().setDragonAge(core.dragonAge());
        be.state().markSeeded();   // empty costs are "not yet seeded", not "fully built"
        // Saves the chunk and pushes the seeded type and age to clients.
        be.sync();
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level level,
                                                                  @NotNull BlockState state,
                                                                  @NotNull BlockEntityType<T> type) {
        // Clients get no ticker; stage changes reach them through sync from the server tick.
        if (level.f_46443_) return null;
        return m_152132_(type, MechaBlockEntities.MECHA_ASSEMBLY.get(),
                (lvl, pos, st, be) -> MechaAssemblyBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    @NotNull
    public InteractionResult m_6227_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos,
                                     @NotNull Player player, @NotNull InteractionHand hand,
                                     @NotNull BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Non-material items pass on both sides, so ordinary item use still works on the site.
        if (MaterialInsertion.materialOf(stack) == null) return InteractionResult.PASS;  // not fuel
        // The client reports success without touching state; the server makes the real decision.
        if (level.f_46443_) return InteractionResult.SUCCESS;

        if (!(level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be)) return InteractionResult.PASS;

        // Inserts one unit per click. Refusals still return CONSUME, because tryInsert has already
        // shown a reason on the action bar and the click should not fall through to other
        // handling.
        return MaterialInsertion.tryInsert(level, pos, be, player, stack, 1)
                == MaterialInsertion.Result.INSERTED ? InteractionResult.SUCCESS
                                                     : InteractionResult.CONSUME;
    }

    @Override
    public void m_5707_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                        @NotNull Player player) {
        // A survival player gets the site item back plus every inserted part; creative drops nothing.
        if (!level.f_46443_ && !player.m_7500_()
                && level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be) {
            // The refund happens before super, so the block entity and its state are still
            // readable.
            refund(level, pos, be.state());
        }
        super.m_5707_(level, pos, state, player);
    }

    /** Drop the site item plus every inserted part back into the world as item entities. */
    private static void refund(Level level, BlockPos pos, AssemblyState assembly) {
        // Type-specific materials are dropped only when the dragon type has canonical items. Egg
        // and heart are tracked as flags and drop at most one each.
        Block.m_49840_(level, pos, asItem(assembly));
        popAll(level, pos, new ItemStack(Items.f_41913_), assembly.iron());
        popAll(level, pos, new ItemStack(Items.f_42451_), assembly.redstone());
        IafMaterials.TypeItems items = IafMaterials.canonicalItems(assembly.dragonType());
        if (items != null) {
            popAll(level, pos, new ItemStack(items.scale()), assembly.scales());
            popAll(level, pos, new ItemStack(items.flesh()), assembly.flesh());
            popAll(level, pos, new ItemStack(items.blood()), assembly.blood());
            if (assembly.hasEgg()) popAll(level, pos, new ItemStack(items.egg()), 1);
            if (assembly.hasHeart()) popAll(level, pos, new ItemStack(items.heart()), 1);
        }
    }

    /** One {@link ItemStack} representing a single logged {@code material} (and its per-type kind). */
    public static ItemStack stackFor(AssemblyState assembly, Material material) {
        // Iron and redstone do not depend on type. Type-specific materials resolve through the
        // site's dragon type and yield an empty stack when that type has no canonical items.
        return switch (material) {
            case IRON -> new ItemStack(Items.f_41913_);
            case REDSTONE -> new ItemStack(Items.f_42451_);
            case SCALE, FLESH, BLOOD, EGG, HEART -> {
                IafMaterials.TypeItems items = IafMaterials.canonicalItems(assembly.dragonType());
                if (items == null) yield ItemStack.f_41583_;
                yield switch (material) {
                    case SCALE -> new ItemStack(items.scale());
                    case FLESH -> new ItemStack(items.flesh());
                    case BLOOD -> new ItemStack(items.blood());
                    case EGG -> new ItemStack(items.egg());
                    case HEART -> new ItemStack(items.heart());
                    default -> ItemStack.f_41583_;
                };
            }
        };
    }

    private static void popAll(Level level, BlockPos pos, ItemStack prototype, int count) {
        // Splits the count into stacks no larger than the prototype's max size. For example, 150
        // iron with a max of 64 drops 64, 64 and 22. A count of zero or less drops nothing.
        int remaining = count;
        while (remaining > 0) {
            int drop = Math.min(remaining, prototype.m_41741_());
            // Each drop is a fresh copy, so the prototype's own count is never changed between
            // iterations.
            ItemStack copy = prototype.m_41777_();
            copy.m_41764_(drop);
            Block.m_49840_(level, pos, copy);
            remaining -= drop;
        }
    }

    /** The site as an item: a skeleton carrying the dragon's type and age. */
    public static ItemStack asItem(AssemblyState assembly) {
        // The skeleton carries the type and age that placement reads back, so a refunded site
        // re-seeds the same dragon.
        ItemStack stack = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        MechaDataComponents.write(stack, new MechaCoreComponent(assembly.dragonType(), assembly.dragonAge()));
        return stack;
    }
}
