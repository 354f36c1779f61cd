// Stand-in for Forge 1.20.1 net.minecraftforge.server.ServerLifecycleHooks: the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Records the server as running, or none with null; called by the host. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
