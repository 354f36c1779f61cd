// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: the player this client controls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** The player at this client's keyboard. */
public class LocalPlayer extends Player {

    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** The game mode the server told this client about. */
    public void setClientGameMode(net.minecraft.world.level.GameType mode) {
        gameMode = mode;
    }
}
