/*
 * Owns the mod's single SimpleChannel, registers its four messages, and offers helpers that send a
 * payload to the server, to one player, or to every player near a point. Register has to run
 * before any send so that the channel knows each payload class. The player-bound helpers wrap the
 * payload as a vanilla packet for the client direction. Three messages flow from server to client
 * and one from client to server.
 */
package net.ixvara.ce.network;

import java.util.Optional;

import net.ixvara.ce.IxvaRa;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.jetbrains.annotations.Nullable;

/** The mod's one network channel. Clients only ever receive FX. */
public final class MechaNetwork {
    private static final String PROTOCOL_VERSION = "1-ce";
    /**
     * Both acceptance predicates compare against the same string, so a peer connects on this
     * channel only when its version string is exactly equal to this one.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            IxvaRa.id("main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);
    private static boolean registered;

    private MechaNetwork() {
    }

    /**
     * The synchronized flag check means repeated or concurrent calls register each message only
     * once. Ids 0 to 3 are the discriminators sent on the wire, so both sides need the same class
     * under the same id.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        CHANNEL.registerMessage(0, ScreenShakePayload.class,
                ScreenShakePayload::encode,
                ScreenShakePayload::decode,
                ScreenShakePayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, LightningArcPayload.class,
                LightningArcPayload::encode,
                LightningArcPayload::decode,
                LightningArcPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, CryoFxPayload.class,
                CryoFxPayload::encode,
                CryoFxPayload::decode,
                CryoFxPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, SpecialPressPayload.class,
                SpecialPressPayload::encode,
                SpecialPressPayload::decode,
                SpecialPressPayload::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        registered = true;
    }

    public static void sendToServer(Object payload) {
        CHANNEL.sendToServer(payload);
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        player.f_8906_.m_9829_(CHANNEL.toVanillaPacket(payload, NetworkDirection.PLAY_TO_CLIENT));
    }

    /** Sends the payload to every player within the radius of the point, except the excluded one. */
    public static void sendToPlayersNear(ServerLevel level, @Nullable ServerPlayer excluded, double x, double y, double z,
            double radius, Object payload) {
        level.m_7654_().m_6846_().m_11241_(excluded, x, y, z, radius, level.m_46472_(),
                CHANNEL.toVanillaPacket(payload, NetworkDirection.PLAY_TO_CLIENT));
    }
}
