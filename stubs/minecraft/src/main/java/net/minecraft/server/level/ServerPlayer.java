// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: a player on the server, with its connection.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** connection: set when the player connects. */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode: how this player uses and breaks blocks. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** The player's game mode, which the server sends to the player's client. */
    public GameType getGameType() {
        return gameMode;
    }

    /** setGameMode: false when the player already is in that mode. */
    public boolean m_143403_(GameType mode) {
        if (gameMode == mode) {
            return false;
        }
        // Unlike Minecraft, no packet tells the client of the change.
        gameMode = mode;
        return true;
    }
}
