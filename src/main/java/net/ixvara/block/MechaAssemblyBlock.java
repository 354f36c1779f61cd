/*
 * Defines an invisible block whose block entity stores an assembly. Placing it from an item that
 * carries a core component seeds the assembly's dragon type and age. Using a recognised material
 * on it passes the stack to MaterialInsertion on the server, and a server-only ticker drives the
 * entity's per-tick refresh. Its shape is a full cube for targeting but only a thin slab for
 * collision. When a non-creative player breaks it, it pops the skeleton item and the stored
 * materials as drops, using the same item-building helpers that stackFor and asItem expose.
 */
package net.ixvara.block;

import com.mojang.serialization.MapCodec;

import net.ixvara.assembly.AssemblyState;
import net.ixvara.assembly.Material;
import net.ixvara.compat.iaf.IafMaterials;
import net.ixvara.data.MechaCoreComponent;
import net.ixvara.registry.MechaBlockEntities;
import net.ixvara.registry.MechaDataComponents;
import net.ixvara.registry.MechaItems;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The invisible assembly block: materials are inserted by using them on it. It has a full
 * interaction box but only a low collision platform; breaking it outside creative refunds
 * whatever is in it.
 */
public class MechaAssemblyBlock extends BaseEntityBlock {

    /**
     * Codec that rebuilds the block from its Properties alone; codec() returns it as the type's
     * serializer.
     */
    public static final MapCodec<MechaAssemblyBlock> CODEC = simpleCodec(MechaAssemblyBlock::new);

    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    private static final VoxelShape INTERACTION_SHAPE = Shapes.block();
    /**
     * Block.box works in sixteenths of a block, so a height of 0 to 2 is a slab one eighth of a
     * block tall over the full footprint.
     */
    private static final VoxelShape COLLISION_SHAPE = Block.box(0, 0, 0, 16, 2, 16);

    public MechaAssemblyBlock(Properties properties) {
        super(properties);
        // Default state faces north; getStateForPlacement replaces it when a player places the
        // block.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING has to be registered here, or setValue in the constructor and in placement would
        // fail on an unknown property.
        builder.add(FACING);
    }

    /**
     * getHorizontalDirection is where the player looks, so its opposite points back at them; a
     * player looking south gets a block facing north.
     */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Face the placing player.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return INTERACTION_SHAPE; // Crosshair/pick target: the whole 16×16×16.
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return COLLISION_SHAPE; // Walkable: just a low platform you can step onto.
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // INVISIBLE means no block model is drawn, while the two shapes above still govern
        // targeting and collision.
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed block gets its own entity with a fresh assembly state.
        return new MechaAssemblyBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Assembly data is set on the server only; the client copy is filled from the sync packet.
        if (level.isClientSide) return;
        if (level.getBlockEntity(pos) instanceof MechaAssemblyBlockEntity be) {
            // The builder is recorded only when an entity placed the block; otherwise builderId
            // stays null, and the save then omits it.
            if (placer != null) be.setBuilderId(placer.getUUID());
            // Placed from an item carrying a core: inherit its dragon type and age.
            MechaCoreComponent core = stack.get(MechaDataComponents.MECHA_CORE.get());
            if (core != null) {
                be.state().setDragonType(core.dragonType());
                be.state().setDragonAge(core.dragonAge());
                be.state().markSeeded();
                // serverTick syncs only when the stage changes, so without this call clients would
                // not see the inherited type and age until then.
                be.sync();
            }
        }
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client means the client entity never ticks; stage refresh and
        // awakening run on the server only.
        if (level.isClientSide) return null;
        // createTickerHelper returns a ticker only when the requested type is the mecha assembly
        // entity type, which makes the lambda's entity parameter a MechaAssemblyBlockEntity.
        return createTickerHelper(type, MechaBlockEntities.MECHA_ASSEMBLY.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        MechaAssemblyBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity));
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Stacks that are not assembly materials fall through to the default interaction instead
        // of being handled here.
        if (MaterialInsertion.materialOf(stack) == null) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // The client answers SUCCESS without inserting, so the hand swings while the server does
        // the work.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof MechaAssemblyBlockEntity be) {
            // Passes 1 as the last argument; any result other than INSERTED returns CONSUME, so
            // the use still counts as handled and does not fall through.
            MaterialInsertion.Result result = MaterialInsertion.tryInsert(level, pos, be, player, stack, 1);
            return result == MaterialInsertion.Result.INSERTED
                    ? ItemInteractionResult.SUCCESS
                    : ItemInteractionResult.CONSUME;
        }
        // Reached only when the position holds no assembly entity.
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        // Creative breaks refund nothing, and the refund runs only on the server, before super,
        // while the entity and its state still exist.
        if (!level.isClientSide && !player.isCreative()
                && level.getBlockEntity(pos) instanceof MechaAssemblyBlockEntity be) {
            refund(level, pos, be.state());
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /** Drops the skeleton item plus every material still in the assembly. */
    private static void refund(Level level, BlockPos pos, AssemblyState assembly) {
        // The skeleton item drops first and carries the type and age, so placing it again seeds a
        // new assembly.
        Block.popResource(level, pos, asItem(assembly));
        // Iron is counted in blocks: each unit of iron() gives back one iron block.
        popAll(level, pos, new ItemStack(Items.IRON_BLOCK), assembly.iron());
        popAll(level, pos, new ItemStack(Items.REDSTONE), assembly.redstone());

        // When canonicalItems returns null for the dragon type, only the skeleton, iron and
        // redstone come back; stored scales, flesh, blood, egg and heart are not dropped.
        IafMaterials.TypeItems items = IafMaterials.canonicalItems(assembly.dragonType());
        if (items == null) return;
        popAll(level, pos, new ItemStack(items.scale()), assembly.scales());
        popAll(level, pos, new ItemStack(items.flesh()), assembly.flesh());
        popAll(level, pos, new ItemStack(items.blood()), assembly.blood());
        if (assembly.hasEgg()) popAll(level, pos, new ItemStack(items.egg()), 1);
        if (assembly.hasHeart()) popAll(level, pos, new ItemStack(items.heart()), 1);
    }

    /** The stack for a {@link Material}; for IaF materials the canonical item of this type. */
    public static ItemStack stackFor(AssemblyState assembly, Material material) {
        return switch (material) {
            case IRON -> new ItemStack(Items.IRON_BLOCK);
            case REDSTONE -> new ItemStack(Items.REDSTONE);
            // These five materials depend on the assembly's dragon type; with no canonical items
            // for it they resolve to ItemStack.EMPTY.
            case SCALE, FLESH, BLOOD, EGG, HEART -> {
                IafMaterials.TypeItems items = IafMaterials.canonicalItems(assembly.dragonType());
                if (items == null) yield ItemStack.EMPTY;
                yield switch (material) {
                    case SCALE -> new ItemStack(items.scale());
                    case FLESH -> new ItemStack(items.flesh());
                    case BLOOD -> new ItemStack(items.blood());
                    case EGG -> new ItemStack(items.egg());
                    case HEART -> new ItemStack(items.heart());
                    // Needed because the inner switch expression must cover the whole enum, though
                    // only the five outer cases reach it.
                    default -> ItemStack.EMPTY;
                };
            }
        };
    }

    /**
     * Splits count into stacks no larger than the item's max stack size; for example, 150 scales
     * with a maximum of 64 drop as 64, 64 and 22. A count of zero or less drops nothing.
     */
    private static void popAll(Level level, BlockPos pos, ItemStack prototype, int count) {
        for (int remaining = count; remaining > 0; ) {
            int take = Math.min(remaining, prototype.getMaxStackSize());
            // Copying leaves the prototype untouched, so every chunk starts from the same item.
            ItemStack stack = prototype.copy();
            stack.setCount(take);
            Block.popResource(level, pos, stack);
            remaining -= take;
        }
    }

    /** A skeleton item carrying this assembly's dragon type and age. */
    public static ItemStack asItem(AssemblyState assembly) {
        ItemStack stack = new ItemStack(MechaItems.MECHA_DRAGON_SKELETON.get());
        // The component holds only dragon type and age; setPlacedBy reads this same component back
        // when the item is placed.
        stack.set(MechaDataComponents.MECHA_CORE.get(),
                new MechaCoreComponent(assembly.dragonType(), assembly.dragonAge()));
        return stack;
    }
}
