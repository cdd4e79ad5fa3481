// Stand-in for the host's class net.minecraftforge.client.event.ClientPlayerNetworkEvent: only what the mod uses.
package net.minecraftforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
