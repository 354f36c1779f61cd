// Stand-in for Forge 1.20.1 net.minecraftforge.network.simple.SimpleChannel: a mod channel of indexed messages.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Messages are encoded to bytes as their index (a var-int) followed by the encoder's output, and
 * decoded from those bytes on the receiving side before the handler runs.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger("SimpleChannel");

    private record MessageType<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /** Registers message type {@code messageType} under {@code index}, allowed only in {@code networkDirection} when given. */
    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        if (byIndex.containsKey(index) || byClass.containsKey(messageType)) {
            throw new IllegalArgumentException("Message index " + index + " or type " + messageType.getName()
                    + " is already registered on " + name);
        }
        MessageType<MSG> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byIndex.put(index, type);
        byClass.put(messageType, type);
    }

    /** Sends {@code message} from the client to the server. */
    public void sendToServer(Object message) {
        NetworkRegistry.sendToServer(toVanillaPacket(message, NetworkDirection.PLAY_TO_SERVER));
    }

    /** Encodes {@code message} into a packet travelling in {@code direction}. */
    public Packet<?> toVanillaPacket(Object message, NetworkDirection direction) {
        // The encoded bytes and the sender's protocol version travel in this channel's own packet
        // class, where Forge wraps the payload in a vanilla custom payload packet.
        return new ChannelPacket(direction, networkProtocolVersion.get(), encode(message));
    }

    private <MSG> byte[] encode(MSG message) {
        @SuppressWarnings("unchecked")
        MessageType<MSG> type = (MessageType<MSG>) byClass.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message type " + message.getClass().getName() + " is not registered on " + name);
        }
        ByteBuf bytes = Unpooled.buffer();
        FriendlyByteBuf buffer = new FriendlyByteBuf(bytes);
        buffer.m_130130_(type.index());
        type.encoder().accept(message, buffer);
        return ByteBufUtil.getBytes(bytes);
    }

    private void receive(ChannelPacket packet, @Nullable ServerPlayer sender) {
        Predicate<String> accepted = packet.direction == NetworkDirection.PLAY_TO_CLIENT
                ? clientAcceptedVersions : serverAcceptedVersions;
        // Every packet carries its sender's protocol version and is checked on receipt here,
        // whereas Forge compares channel versions once, during the login handshake.
        if (!accepted.test(packet.protocolVersion)) {
            throw new IllegalStateException("Channel " + name + " refuses protocol version " + packet.protocolVersion);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(packet.payload));
        int index = buffer.m_130242_();
        MessageType<?> type = byIndex.get(index);
        if (type == null) {
            throw new IllegalStateException("Unknown message index " + index + " on channel " + name);
        }
        if (type.direction().isPresent() && type.direction().get() != packet.direction) {
            throw new IllegalStateException("Message " + type.type().getSimpleName() + " on channel " + name
                    + " may not travel " + packet.direction);
        }
        handle(type, buffer, new NetworkEvent.Context(packet.direction, sender));
    }

    private static <MSG> void handle(MessageType<MSG> type, FriendlyByteBuf buffer, NetworkEvent.Context context) {
        MSG message = type.decoder().apply(buffer);
        // Every decoded message is logged at info level here, which Forge's SimpleChannel does not
        // do.
        LOGGER.info("{} decoded {}", context.getDirection(), message);
        type.handler().accept(message, () -> context);
    }

    /** A message of this channel as a packet: its direction, the sender's protocol version and the encoded bytes. */
    public final class ChannelPacket implements Packet<PacketListener> {
        private final NetworkDirection direction;
        private final String protocolVersion;
        private final byte[] payload;

        private ChannelPacket(NetworkDirection direction, String protocolVersion, byte[] payload) {
            this.direction = direction;
            this.protocolVersion = protocolVersion;
            this.payload = payload;
        }

        /** Decodes and handles the message on the client. */
        @Override
        public void m_5797_(PacketListener listener) {
            receive(this, null);
        }

        /** Decodes and handles the message on the server, sent by {@code sender}; called by the host. */
        public void handleOnServer(ServerPlayer sender) {
            receive(this, sender);
        }

        @Override
        public String toString() {
            return "ChannelPacket[" + name + " " + direction + ", " + payload.length + " bytes]";
        }
    }
}
