// Stand-in for the host's class net.minecraftforge.event.server.ServerStartingEvent: only what the mod uses.
package net.minecraftforge.event.server;

public class ServerStartingEvent extends ServerLifecycleEvent {
}
