/*
 * Block entity that owns one AssemblyState and the UUID of whoever placed it. Each server tick
 * recomputes the stage from stored costs, syncs if the stage moved, and while the stage is
 * ACTIVATING hands control to DragonAwakening. Disk saves write the state plus the builder, but
 * the client update tag carries only the state, so clients never receive builderId.
 */
package net.ixvara.block;

import java.util.UUID;

import net.ixvara.assembly.AssemblyState;
import net.ixvara.data.AssemblyStage;
import net.ixvara.registry.MechaBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the assembly state and its builder. Refreshes the stage from the stored materials
 * every server tick and syncs to clients when it changes.
 */
public class MechaAssemblyBlockEntity extends BlockEntity {

    /**
     * Final and changed in place: callers edit it through state() and must call sync() themselves
     * to save and send the change.
     */
    private final AssemblyState state = new AssemblyState();
    @Nullable
    private UUID builderId;

    public MechaAssemblyBlockEntity(BlockPos pos, BlockState blockState) {
        super(MechaBlockEntities.MECHA_ASSEMBLY.get(), pos, blockState);
    }

    public AssemblyState state() {
        return state;
    }

    @Nullable
    public UUID builderId() {
        return builderId;
    }

    public void setBuilderId(@Nullable UUID id) {
        this.builderId = id;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState blockState, MechaAssemblyBlockEntity be) {
        // The stage is captured before the refresh so that only a transition triggers a sync, not
        // every tick.
        AssemblyStage before = be.state.stage();
        be.state.refreshFromCosts();
        if (be.state.stage() != before) be.sync();

        // The awakening only runs in the activating stage.
        if (be.state.stage() != AssemblyStage.ACTIVATING) return;
        // DragonAwakening needs a ServerLevel; since the ticker is server-only, this check only
        // narrows the type.
        if (level instanceof ServerLevel serverLevel) {
            DragonAwakening.tick(serverLevel, pos, be);
        }
    }

    public void sync() {
        // setChanged marks the entity for saving; sendBlockUpdated with flag 3 (block update plus
        // client send) leads to the packet from getUpdatePacket.
        setChanged();
        // level is null before the entity is attached to a world, and then only the save flag is
        // set.
        if (level != null) {
            BlockState blockState = getBlockState();
            level.sendBlockUpdated(worldPosition, blockState, blockState, 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        state.save(tag);
        if (builderId != null) tag.putUUID("Builder", builderId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        state.load(tag);
        // A missing tag resets builderId to null rather than keeping the current value.
        builderId = tag.hasUUID("Builder") ? tag.getUUID("Builder") : null;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Only the assembly state is added, so builderId stays on the server.
        CompoundTag tag = super.getUpdateTag(registries);
        state.save(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the contents of getUpdateTag, which the client loads through
        // loadAdditional, leaving builderId null there.
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
