// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: the level as the client sees it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's copy of the world: a client-side level holding what the client was sent. */
public class ClientLevel extends Level {

    public ClientLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(true, dimension, registryAccess);
    }

    /** players: every player entity in this level. */
    @Override
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entityList()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }
}
