// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntity: data stored with a block, saved to NBT.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    /** level */
    @Nullable protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        // Stored as passed; vanilla keeps pos.immutable(), so a mutable position passed in can
        // still change later.
        this.f_58858_ = pos;
        this.blockState = blockState;
    }

    /** setLevel: called by the level that holds this block entity. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    /** getBlockPos */
    public BlockPos m_58899_() {
        return f_58858_;
    }

    /** getBlockState */
    public BlockState m_58900_() {
        return blockState;
    }

    /** setBlockState: called by the level when the block at this position changes state. */
    public void m_155250_(BlockState blockState) {
        this.blockState = blockState;
    }

    /** getType */
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** setChanged: the stand-in level keeps block entities in memory, so there is nothing to mark dirty. */
    public void m_6596_() {
    }

    /** load: reads this block entity's data back from NBT; nothing by default. */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional: writes this block entity's data to NBT; nothing by default. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the block entity's own data in a fresh tag. */
    public CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** getUpdateTag: the data sent to clients with the chunk or on a block update; empty by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** getUpdatePacket: the packet sent to clients on a block update; none by default. */
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    /** Forge: the box outside of which the block entity renderer is culled; the block's own cube by default. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }
}
