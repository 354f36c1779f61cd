// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: the server, its levels and its players.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {

    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();

    /** Adds a level to the server; called by the host when it creates one. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }
}
