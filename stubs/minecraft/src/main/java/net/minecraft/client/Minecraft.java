// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the client, its level, player, screen and resources.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.packs.resources.ResourceManager;

/** The one client. The host creates it; fields hold what the host has loaded. */
public class Minecraft {
    private static Minecraft instance;

    /** level: the client level, null while no world is loaded. */
    public ClientLevel f_91073_;
    /** player: the local player, null while no world is loaded. */
    public LocalPlayer f_91074_;
    /** screen: the open screen, or null. */
    public Screen f_91080_;
    /** options. */
    public final Options f_91066_ = new Options();
    /** gameRenderer. */
    public final GameRenderer f_91063_ = new GameRenderer();

    private final ResourceManager resourceManager;

    public Minecraft(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        instance = this;
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        // Minecraft just returns the field; this stub throws instead when no client has been made
        // yet.
        if (instance == null) {
            throw new IllegalStateException("The client has not been started");
        }
        return instance;
    }

    /** getResourceManager. */
    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
