// Stand-in for Forge 1.20.1 net.minecraftforge.network.NetworkEvent: what a message handler is told about its packet.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class NetworkEvent {
    private NetworkEvent() {
    }

    /** The direction and sender of a received message. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a message to the server; null for a message to the client. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs {@code task} on the receiving side's main thread. Packets are handled on the main
         * thread here, so it runs at once.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs on the calling thread at once; Forge hands the task to the main thread when
            // called from another thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
