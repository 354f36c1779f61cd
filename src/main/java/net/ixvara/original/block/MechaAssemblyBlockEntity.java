/*
 * Holds one assembly's AssemblyState and the UUID of whoever placed it. Each server tick
 * recomputes the stage from the inserted costs, pushes a client update only when the stage
 * changes, and hands ACTIVATING assemblies to DragonAwakening. Saved data holds both the assembly
 * state and the builder, but the client update tag carries only the assembly state.
 */
package net.ixvara.original.block;

import java.util.UUID;

import net.ixvara.original.assembly.AssemblyState;
import net.ixvara.original.data.AssemblyStage;
import net.ixvara.original.registry.MechaBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MechaAssemblyBlockEntity extends BlockEntity {

    /**
     * Created with the entity and mutated by callers through state(); they must call sync()
     * afterwards for clients to see the change.
     */
    private final AssemblyState state = new AssemblyState();

    @Nullable private UUID builderId;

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

    public void setBuilderId(@Nullable UUID builderId) {
        this.builderId = builderId;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MechaAssemblyBlockEntity be) {
        AssemblyStage before = be.state.stage();
        // The stage is compared before and after refreshFromCosts, so sync runs only on a change
        // rather than every tick.
        be.state.refreshFromCosts();
        if (be.state.stage() != before) {
            be.sync();
        }
        if (be.state.stage() != AssemblyStage.ACTIVATING) return;
        // DragonAwakening takes a ServerLevel; any other Level type skips it.
        if (level instanceof ServerLevel server) {
            DragonAwakening.tick(server, pos, be);
        }
    }

    public void sync() {
        // Marks the entity for saving, then sends a block update with identical old and new states
        // and flag 3 so clients receive it; with no level yet, only the marking happens.
        m_6596_();
        if (f_58857_ != null) {
            BlockState current = m_58900_();
            f_58857_.m_7260_(m_58899_(), current, current, 3);
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        state.save(tag);
        if (builderId != null) tag.m_128362_("Builder", builderId);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        state.load(tag);
        // A missing Builder key resets builderId to null, so a load never keeps an earlier
        // builder.
        builderId = tag.m_128403_("Builder") ? tag.m_128342_("Builder") : null;
    }

    /**
     * Leaves out the builder, so clients only ever hold assembly data.
     */
    @Override
    public @NotNull CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        state.save(tag);
        return tag;
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Grows the box around the block position by 24 in every direction, far beyond the block's
        // own cube.
        return new AABB(m_58899_()).m_82400_(24.0D);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from m_5995_, so it carries the same assembly-only data.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
