// Stand-in for the host's class net.minecraftforge.network.NetworkEvent: only what the mod uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class NetworkEvent extends Event {
    /** What a message handler gets: the direction, the sender (server side) and a work queue. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /**
         * Runs the task on the receiving side's main thread: on a client at the next client tick,
         * otherwise at once.
         */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> f = new CompletableFuture<>();
            Runnable run = () -> {
                try {
                    task.run();
                    f.complete(null);
                } catch (RuntimeException e) {
                    f.completeExceptionally(e);
                    throw e;
                }
            };
            if (direction == NetworkDirection.PLAY_TO_CLIENT && FMLEnvironment.dist == Dist.CLIENT) {
                Minecraft.m_91087_().execute(run);
            } else {
                run.run();
            }
            return f;
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        /** The player who sent a server-bound message; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
