// Stand-in for the host's class net.minecraftforge.client.event.RenderNameTagEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
}
