// Stand-in for the host's class net.minecraftforge.event.server.ServerStoppingEvent: only what the mod uses.
package net.minecraftforge.event.server;

public class ServerStoppingEvent extends ServerLifecycleEvent {
}
