package net.ixvara.ce.block;

import java.util.UUID;

import net.ixvara.ce.assembly.AssemblyState;
import net.ixvara.ce.data.AssemblyStage;
import net.ixvara.ce.registry.MechaBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity for the assembly site: owns the {@link AssemblyState}, advances it on the
 * server tick, and NBT-persists it. Also carries the <b>builder</b> — the player who placed the
 * site, checked by the owner gate when materials are inserted.
 * <p>The block syncs on every insert and stage change so chunk re-loads and client renders both
 * pick up the true state.
 */
public class MechaAssemblyBlockEntity extends BlockEntity {

    private final AssemblyState state = new AssemblyState();
    /** The player who placed this site and is building it; {@code null} until placed. */
    @Nullable
    private UUID builderId;

    public MechaAssemblyBlockEntity(BlockPos pos, BlockState blockState) {
        super(MechaBlockEntities.MECHA_ASSEMBLY.get(), pos, blockState);
    }

    public AssemblyState state() {
        return state;
    }

    /** The player who built this core, or {@code null} if unset. */
    @Nullable
    public UUID builderId() {
        return builderId;
    }

    public void setBuilderId(@Nullable UUID builderId) {
        this.builderId = builderId;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState blockState, MechaAssemblyBlockEntity be) {
        // The stage is captured before the refresh so a change can be detected.
        AssemblyStage before = be.state.stage();

        be.state.refreshFromCosts();
        // Sync only when the stage changes, not on every tick.
        if (be.state.stage() != before) be.sync();

        // Once activation starts, the awakening ritual takes over the tick.
        if (be.state.stage() != AssemblyStage.ACTIVATING) return;
        // Awakening needs a ServerLevel; the instanceof check keeps any other Level out.
        if (level instanceof ServerLevel server) DragonAwakening.tick(server, pos, be);
    }

    /** Push current state to clients and mark chunk data dirty. */
    public void sync() {
        // Marks the data dirty so it is saved, even when no level is attached yet.
        m_6596_();
        if (f_58857_ != null) {
            BlockState st = m_58900_();
            // Flag 3 updates neighbours and sends to clients; passing the same old and new state
            // forces the block-entity update.
            f_58857_.m_7260_(m_58899_(), st, st, 3);
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        state.save(tag);
        // Builder is left out when null, and load treats a missing tag as null.
        if (builderId != null) tag.m_128362_("Builder", builderId);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        state.load(tag);
        // A missing Builder tag clears the field instead of keeping an old value.
        builderId = tag.m_128403_("Builder") ? tag.m_128342_("Builder") : null;
    }

    @Override
    @NotNull
    public CompoundTag m_5995_() {
        // The client update tag carries assembly state but not the builder id.
        CompoundTag tag = super.m_5995_();
        state.save(tag);
        return tag;
    }

    /** Inflate the render box by 24 blocks so the large model drawn at the site isn't culled. */
    @Override
    public AABB getRenderBoundingBox() {
        // The box is inflated 24 blocks in every direction around the site's block.
        return new AABB(m_58899_()).m_82400_(24.0);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet carries the update tag built above.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
