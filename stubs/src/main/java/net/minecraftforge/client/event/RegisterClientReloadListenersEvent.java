// Stand-in for the host's class net.minecraftforge.client.event.RegisterClientReloadListenersEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
}
