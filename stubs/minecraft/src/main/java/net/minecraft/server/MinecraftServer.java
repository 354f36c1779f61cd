// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: the server, its levels and its players.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {

    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private RecipeManager recipeManager;

    /** Adds a level to the server; called by the host when it creates one. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** getRecipeManager: the recipes of the last data load (none before the first). */
    public RecipeManager m_129894_() {
        // The manager is empty until setRecipeManager runs; Minecraft's comes from the server's
        // loaded resources.
        if (recipeManager == null) {
            recipeManager = new RecipeManager();
        }
        return recipeManager;
    }

    /** Puts the recipes a data load read; called by the host's server on each load and reload. */
    protected void setRecipeManager(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }
}
