// Stand-in for Minecraft 1.20.1 net.minecraft.server.network.ServerGamePacketListenerImpl: one player's connection, server side.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {

    private final Consumer<Packet<?>> toClient;

    /** Connects the player; packets sent go to toClient, which hands them to the client side. */
    public ServerGamePacketListenerImpl(ServerPlayer player, Consumer<Packet<?>> toClient) {
        this.toClient = toClient;
        player.f_8906_ = this;
    }

    /** send. */
    public void m_9829_(Packet<?> packet) {
        toClient.accept(packet);
    }
}
