// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.Packet: a packet handled by a listener on the receiving side.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/**
 * There is no write method here, unlike Minecraft's Packet.
 */
public interface Packet<T extends PacketListener> {

    /** handle: runs this packet on the receiving side. */
    void m_5797_(T listener);
}
