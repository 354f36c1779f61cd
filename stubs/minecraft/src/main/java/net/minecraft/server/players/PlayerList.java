// Stand-in for Minecraft 1.20.1 net.minecraft.server.players.PlayerList: the players on the server and packet broadcasts to them.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class PlayerList {

    private final List<ServerPlayer> players = new ArrayList<>();

    /** Adds a player who joined; called by the host. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** getPlayer(uuid): the online player with that id, or null. */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * broadcast: sends the packet to every player in the dimension within radius of the point,
     * skipping except (which may be null).
     */
    public void m_11241_(@Nullable ServerPlayer except, double x, double y, double z, double radius,
            ResourceKey<Level> dimension, Packet<?> packet) {
        for (ServerPlayer player : players) {
            if (player == except || player.m_9236_().m_46472_() != dimension) {
                continue;
            }
            double dx = x - player.m_20185_();
            double dy = y - player.m_20186_();
            double dz = z - player.m_20189_();
            if (dx * dx + dy * dy + dz * dz < radius * radius) {
                player.f_8906_.m_9829_(packet);
            }
        }
    }
}
