// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket: one changed block sent to clients.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.state.BlockState;

public class ClientboundBlockUpdatePacket implements Packet<ClientGamePacketListener> {

    private final BlockPos pos;
    private final BlockState blockState;

    public ClientboundBlockUpdatePacket(BlockPos pos, BlockState blockState) {
        this.pos = pos;
        this.blockState = blockState;
    }

    /** getPos */
    public BlockPos m_131746_() {
        return pos;
    }

    /** getBlockState */
    public BlockState m_131749_() {
        return blockState;
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) {
        listener.handleBlockUpdate(this);
    }

    @Override
    public String toString() {
        return "ClientboundBlockUpdatePacket{" + pos + " " + blockState + "}";
    }
}
