// Stand-in for the host's class net.minecraftforge.event.server.ServerStartingEvent: only what the mod uses.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) {
        super(server);
    }
}
