// Stand-in for the host's class net.minecraftforge.client.event.RegisterGuiOverlaysEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RegisterGuiOverlaysEvent extends net.minecraftforge.eventbus.api.Event {
}
