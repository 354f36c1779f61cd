// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.game.ClientGamePacketListener: the client's handler of game packets.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/**
 * Only two of Minecraft's handlers are declared.
 */
public interface ClientGamePacketListener extends PacketListener {

    void handleBlockEntityData(ClientboundBlockEntityDataPacket packet);

    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);
}
