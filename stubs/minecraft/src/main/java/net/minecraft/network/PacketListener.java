// Stand-in for Minecraft 1.20.1 net.minecraft.network.PacketListener: the side that handles received packets.
package net.minecraft.network;

/**
 * This declares nothing, unlike Minecraft's, which requires onDisconnect.
 */
public interface PacketListener {
}
