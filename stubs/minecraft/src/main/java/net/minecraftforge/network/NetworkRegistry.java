// Stand-in for Forge 1.20.1 net.minecraftforge.network.NetworkRegistry: creates mod network channels.
package net.minecraftforge.network;

import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static Consumer<Packet<?>> serverConnection;

    private NetworkRegistry() {
    }

    /**
     * A channel named {@code name}; a receiving side refuses messages whose sender's protocol
     * version its predicate does not accept.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // Channel names are not checked for duplicates here, unlike Forge, which throws on a name
        // already registered.
        return new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
    }

    /** Connects the client to the server: packets the client sends go to {@code toServer}; called by the host. */
    public static void setServerConnection(Consumer<Packet<?>> toServer) {
        serverConnection = toServer;
    }

    /** Sends a packet from the client to the server; throws while the client is not connected. */
    public static void sendToServer(Packet<?> packet) {
        if (serverConnection == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        serverConnection.accept(packet);
    }
}
