// Stand-in for the host's class net.minecraftforge.event.server.ServerLifecycleEvent: only what the mod uses.
package net.minecraftforge.event.server;

public class ServerLifecycleEvent extends net.minecraftforge.eventbus.api.Event {
}
