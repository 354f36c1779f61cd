/*
 * Places an invisible, facing block that owns a MechaAssemblyBlockEntity and is the player's entry
 * point into the assembly. Placement records the placer's UUID and, when the stack carries a core
 * component, seeds the entity's dragon type and age from it. Right-clicking with a stack that
 * MaterialInsertion recognizes hands the insert to MaterialInsertion.tryInsert on the server, and
 * a server-only ticker runs MechaAssemblyBlockEntity.serverTick. Breaking the block on the server
 * can refund the assembly as a skeleton item carrying type and age, plus every inserted material,
 * with dragon-specific items resolved through IafMaterials.
 */
package net.ixvara.original.block;

import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.assembly.Material;
import net.ixvara.original.compat.iaf.IafMaterials;
import net.ixvara.original.data.MechaCoreComponent;
import net.ixvara.original.registry.MechaBlockEntities;
import net.ixvara.original.registry.MechaDataComponents;
import net.ixvara.original.registry.MechaItems;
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

public class MechaAssemblyBlock extends BaseEntityBlock {
    /**
     * Starts as NORTH from the constructor and is overwritten from the placement context in
     * m_5573_; neither shape method reads it, so targeting and collision ignore orientation.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private static final VoxelShape INTERACTION_SHAPE = Shapes.m_83144_();

    /**
     * In block-pixel units this covers the whole 16x16 footprint but is only 2 of 16 units tall,
     * so entities collide with a thin floor plate.
     */
    private static final VoxelShape COLLISION_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D);

    public MechaAssemblyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Gives FACING a value in the default state, so states made without a placement context
        // still have an orientation.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be declared here, or setting it on any state, as the constructor does, would
        // fail because the property would not belong to the state definition.
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Starts from the default state and changes only FACING, taking the context's direction
        // through m_122424_.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public @NotNull VoxelShape m_5940_(@NotNull BlockState state, @NotNull BlockGetter level, @NotNull BlockPos pos,
                                        @NotNull CollisionContext context) {
        // The same shape is returned for every state and context.
        return INTERACTION_SHAPE;
    }

    @Override
    public @NotNull VoxelShape m_5939_(@NotNull BlockState state, @NotNull BlockGetter level,
            @NotNull BlockPos pos, @NotNull CollisionContext context) {
        return COLLISION_SHAPE;
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState state) {
        // With INVISIBLE the block draws no model of its own.
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pos, @NotNull BlockState state) {
        return new MechaAssemblyBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                            @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Clients stop here; builder and seed data are written only on the server and reach
        // clients through sync().
        if (level.f_46443_) return;
        // Guards against a missing block entity, or one of another type, at pos.
        if (!(level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be)) return;
        // A placement with no living placer leaves builderId null.
        if (placer != null) be.setBuilderId(placer.m_20148_());
        var core = MechaDataComponents.read(stack);
        // A skeleton item with no core component reads as the default core (fire, age 75), which
        // seeds the assembly; the builder is recorded either way.
        if (core == null) return;
        be.state().setDragonType(core.dragonType());
        be.state().setDragonAge(core.dragonAge());
        be.state().markSeeded();
        // Type and age are set before markSeeded, and sync() marks the entity dirty and pushes the
        // new state to clients.
        be.sync();
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(@NotNull Level level,
                                                                  @NotNull BlockState state,
                                                                  @NotNull BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick and everything it drives run only on the server.
        if (level.f_46443_) return null;
        // m_152132_ returns the ticker only when type matches the registered MECHA_ASSEMBLY type,
        // and null otherwise.
        return m_152132_(type, MechaBlockEntities.MECHA_ASSEMBLY.get(),
                (tickLevel, tickPos, tickState, tickEntity) ->
                        MechaAssemblyBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state,
                                                @NotNull Level level,
                                                @NotNull BlockPos pos,
                                                @NotNull Player player,
                                                @NotNull InteractionHand hand,
                                                @NotNull BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        Material material = MaterialInsertion.materialOf(stack);
        // Unrecognized stacks PASS, leaving the click to other handling; a recognized one is
        // answered SUCCESS on the client, and only the server touches the entity.
        if (material == null) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be)) {
            return InteractionResult.PASS;
        }
        // Inserts one unit per click; any result other than INSERTED still returns CONSUME, so a
        // recognized material never falls through to other handling.
        MaterialInsertion.Result result = MaterialInsertion.tryInsert(level, pos, be, player, stack, 1);
        return result == MaterialInsertion.Result.INSERTED
                ? InteractionResult.SUCCESS
                : InteractionResult.CONSUME;
    }

    @Override
    public void m_5707_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state,
                                  @NotNull Player player) {
        // Refunds only when all three checks hold: server side, player.m_7500_() false, and an
        // assembly entity at pos; super runs afterward in every case.
        if (!level.f_46443_ && !player.m_7500_()
                && level.m_7702_(pos) instanceof MechaAssemblyBlockEntity be) {
            refund(level, pos, be.state());
        }
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Drops the skeleton item from asItem first, then the same iron and redstone items stackFor
     * uses, then the dragon materials. When IafMaterials has no item set for the dragon type,
     * scales, flesh, blood, egg and heart are not dropped at all; egg and heart drop one item each
     * when present.
     */
    private static void refund(Level level, BlockPos pos, AssemblyState assembly) {
        Block.m_49840_(level, pos, asItem(assembly));

        popAll(level, pos, new ItemStack(Items.f_41913_), assembly.iron());
        popAll(level, pos, new ItemStack(Items.f_42451_), assembly.redstone());

        var items = IafMaterials.canonicalItems(assembly.dragonType());
        if (items == null) return;
        popAll(level, pos, new ItemStack(items.scale()), assembly.scales());
        popAll(level, pos, new ItemStack(items.flesh()), assembly.flesh());
        popAll(level, pos, new ItemStack(items.blood()), assembly.blood());
        if (assembly.hasEgg()) popAll(level, pos, new ItemStack(items.egg()), 1);
        if (assembly.hasHeart()) popAll(level, pos, new ItemStack(items.heart()), 1);
    }

    /**
     * Returns a single-item stack: IRON and REDSTONE use fixed items, while the five dragon
     * materials resolve through the assembly's dragon type and give ItemStack.f_41583_ when
     * IafMaterials has no item set for it.
     */
    public static ItemStack stackFor(AssemblyState assembly, Material material) {
        return switch (material) {
            case IRON -> new ItemStack(Items.f_41913_);
            case REDSTONE -> new ItemStack(Items.f_42451_);
            case SCALE, FLESH, BLOOD, EGG, HEART -> {
                var items = IafMaterials.canonicalItems(assembly.dragonType());
                if (items == null) yield ItemStack.f_41583_;
                yield switch (material) {
                    case SCALE -> new ItemStack(items.scale());
                    case FLESH -> new ItemStack(items.flesh());
                    case BLOOD -> new ItemStack(items.blood());
                    case EGG -> new ItemStack(items.egg());
                    case HEART -> new ItemStack(items.heart());
                    // Needed because the inner switch names only five constants; IRON and REDSTONE
                    // never reach it.
                    default -> ItemStack.f_41583_;
                };
            }
        };
    }

    /**
     * Splits count into copies of the prototype, each capped by prototype.m_41741_(), and drops
     * them in turn. Example: count 130 with a cap of 64 drops 64, 64, then 2. A count of zero or
     * less drops nothing, and the prototype itself is never dropped, only copies of it.
     */
    private static void popAll(Level level, BlockPos pos, ItemStack prototype, int count) {
        int remaining = count;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, prototype.m_41741_());
            ItemStack chunk = prototype.m_41777_();
            chunk.m_41764_(stackSize);
            Block.m_49840_(level, pos, chunk);
            remaining -= stackSize;
        }
    }

    /**
     * Stores only dragon type and age on the item; inserted materials are not carried, which is
     * why refund drops them separately.
     */
    public static ItemStack asItem(AssemblyState assembly) {
        ItemStack stack = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        MechaDataComponents.write(stack, new MechaCoreComponent(
                assembly.dragonType(), assembly.dragonAge()));
        return stack;
    }
}
