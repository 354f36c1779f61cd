// Stand-in for Minecraft 1.20.1's singleplayer game as the console runs it: the loader's start, the integrated server, the client and the connection between them.
package net.minecraft.client.main;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Starts like Forge's client: the loader runs, the integrated server starts with its data, the
 * client loads its resources and joins with the player "Dev" at 0 64 0. Packets to the acting
 * player's client wait in a queue until {@link #flush}, which first brings the client level in
 * line with the server (as the entity tracker would) and then hands them over in order; packets
 * from the client are handled by the server at once.
 */
public final class Game {
    /** The player the console starts with. */
    public static final String FIRST_PLAYER = "Dev";

    private final Consumer<String> out;
    private final FMLLoader loader;
    private final IntegratedServer server;
    private final Minecraft minecraft;
    private final ClientLevel clientLevel;
    private final ClientPacketListener connection;
    private final Deque<Packet<?>> toClient = new ArrayDeque<>();
    private ServerPlayer actingPlayer;

    private Game(Consumer<String> out) {
        this.out = out;
        Level.setOutput(out);
        this.loader = FMLLoader.load();
        this.server = new IntegratedServer(loader.getModRoots(), loader.getDataPackRegistries());
        MultiPackResourceManager assets = new MultiPackResourceManager("assets", loader.getModRoots());
        Language.m_128114_(Language.load(assets));
        this.minecraft = new Minecraft(location -> {
            // Textures are art the client reads, so each read is reported.
            if (location.m_135815_().startsWith("textures/")) {
                out.accept("[client] texture read " + location);
            }
            return assets.m_215595_(location);
        });
        reloadResources();
        RegistryAccess clientRegistries = new RegistryAccess(
                ClientPacketListener.receiveRegistries(server.registryAccess(), server.modRegistries()));
        this.clientLevel = new ClientLevel(IntegratedServer.OVERWORLD, clientRegistries);
        clientLevel.setTerrain(IntegratedServer::flatTerrain);
        minecraft.f_91073_ = clientLevel;
        this.connection = new ClientPacketListener(clientLevel, out);
        NetworkRegistry.setServerConnection(this::sendToServer);
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(clientRegistries, TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        switchPlayer(FIRST_PLAYER);
    }

    /** Runs the whole start; what happens in the levels is reported to {@code out}. */
    public static Game start(Consumer<String> out) {
        return new Game(out);
    }

    public Consumer<String> out() {
        return out;
    }

    public FMLLoader loader() {
        return loader;
    }

    public IntegratedServer server() {
        return server;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    /** The player the console acts as, on the server. */
    public ServerPlayer player() {
        return actingPlayer;
    }

    /** Acts as the player {@code name}, who joins at 0 64 0 first when not yet on the server. */
    public ServerPlayer switchPlayer(String name) {
        ServerPlayer player = server.player(name);
        if (player == null) {
            ServerPlayer[] joined = new ServerPlayer[1];
            joined[0] = server.addPlayer(name, packet -> sendToClient(joined[0], packet));
            player = joined[0];
        }
        actingPlayer = player;
        flush();
        return player;
    }

    private void sendToClient(ServerPlayer player, Packet<?> packet) {
        // Unlike a real server, packets for a player whose client is not open are logged and then
        // dropped.
        if (player != actingPlayer) {
            if (!(packet instanceof ClientboundBlockUpdatePacket))
                out.accept("[network] server -> " + player.m_6302_() + " (no client open): " + packet);
            return;
        }
        if (!(packet instanceof ClientboundBlockUpdatePacket)) {
            out.accept("[network] server -> " + player.m_6302_() + ": " + packet);
        }
        toClient.add(packet);
    }

    private void sendToServer(Packet<?> packet) {
        out.accept("[network] " + actingPlayer.m_6302_() + " -> server: " + packet);
        if (!(packet instanceof SimpleChannel.ChannelPacket channelPacket)) {
            throw new IllegalArgumentException("The server cannot handle " + packet);
        }
        channelPacket.handleOnServer(actingPlayer);
    }

    /** Syncs the client level with the server, then delivers the packets waiting for the client. */
    public void flush() {
        connection.syncEntities(server.overworld());
        minecraft.f_91074_ = clientLevel.m_6815_(actingPlayer.m_19879_()) instanceof LocalPlayer local ? local : null;
        while (!toClient.isEmpty()) {
            connection.handle(toClient.poll());
        }
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        server.tickServer();
        flush();
        LocalPlayer local = minecraft.f_91074_;
        if (local != null) {
            minecraft.f_91063_.m_109153_().setPosition(local.m_146892_());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        clientLevel.tickContent();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        flush();
        renderFrame();
    }

    /**
     * The frame drawn after each tick, as far as the camera: the player's look goes through
     * ViewportEvent.ComputeCameraAngles, and a frame whose angles differ from the look is printed.
     */
    private void renderFrame() {
        LocalPlayer local = minecraft.f_91074_;
        if (local == null) {
            return;
        }
        ViewportEvent.ComputeCameraAngles angles =
                minecraft.f_91063_.computeCameraAngles(local.m_146908_(), local.m_146909_());
        float yaw = angles.getYaw() - local.m_146908_();
        float pitch = angles.getPitch() - local.m_146909_();
        // Turns that print as +0.00 are left out.
        if (Math.max(Math.abs(yaw), Math.max(Math.abs(pitch), Math.abs(angles.getRoll()))) >= 0.005F) {
            out.accept(String.format(Locale.ROOT, "[client] camera turned from the look by yaw %+.2f pitch %+.2f roll %+.2f",
                    yaw, pitch, angles.getRoll()));
        }
    }

    /** Reloads the client's resources (F3+T): every client reload listener runs again. */
    public void reloadResources() {
        for (PreparableReloadListener listener : loader.getClientReloadListeners()) {
            listener.reload(minecraft.m_91098_());
        }
        out.accept("[client] resources reloaded: " + loader.getClientReloadListeners().size() + " reload listeners ran");
    }

    /** Adds a datapack folder, reloads the server's data and sends it to the client. */
    public void addDatapack(Path folder) {
        server.addDatapack(folder);
        resendData();
    }

    /** Reloads the server's data and sends it to the client. */
    public void reloadData() {
        server.reloadData();
        resendData();
    }

    private void resendData() {
        RegistryAccess clientRegistries = clientLevel.m_9598_();
        for (Registry<?> registry : ClientPacketListener.receiveRegistries(server.registryAccess(), server.modRegistries())) {
            clientRegistries.put(registry);
        }
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(clientRegistries, TagsUpdatedEvent.UpdateCause.CLIENT_PACKET_RECEIVED));
        flush();
    }
}
