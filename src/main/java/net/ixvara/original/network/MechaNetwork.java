/*
 * Owns one SimpleChannel, registers the four payload types with fixed IDs and directions, and
 * offers three ways to send. register is guarded by a flag under the class lock, so repeated calls
 * add nothing. Server-bound input goes out through sendToServer. The two client-bound helpers wrap
 * the payload in a vanilla packet and either write it to one player's connection or hand it to the
 * server together with a position, radius, excluded player and the level's dimension.
 */
package net.ixvara.original.network;

import java.util.Optional;

import net.ixvara.original.IxvaRa;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/** The mod's one packet channel: effect payloads from server to client and the special key
 *  press from client to server. */
public final class MechaNetwork {

    /**
     * Both predicates accept only this exact string, so changing it makes sides holding the old
     * string refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1-original";

    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            IxvaRa.id("main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    /**
     * Only the synchronized register reads or writes this flag.
     */
    private static boolean registered;

    private MechaNetwork() {}

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // Message IDs are part of the wire format.
        CHANNEL.registerMessage(0, ScreenShakePayload.class,
                ScreenShakePayload::encode, ScreenShakePayload::decode, ScreenShakePayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, LightningArcPayload.class,
                LightningArcPayload::encode, LightningArcPayload::decode, LightningArcPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, CryoFxPayload.class,
                CryoFxPayload::encode, CryoFxPayload::decode, CryoFxPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // ID 3 is the only server-bound message; the other three go to clients.
        CHANNEL.registerMessage(3, SpecialPressPayload.class,
                SpecialPressPayload::encode, SpecialPressPayload::decode, SpecialPressPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        registered = true;
    }

    /** Client input to the server. */
    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }

    /** Builds the vanilla packet and sends it straight through the player's connection. */
    public static void sendToPlayer(ServerPlayer player, Object payload) {
        player.f_8906_.m_9829_(CHANNEL.toVanillaPacket(payload, NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded,
                                         double x, double y, double z, double radius, Object payload) {
        level.m_7654_().m_6846_().m_11241_(excluded, x, y, z, radius, level.m_46472_(),
                CHANNEL.toVanillaPacket(payload, NetworkDirection.PLAY_TO_CLIENT));
    }
}
