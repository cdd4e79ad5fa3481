// Stand-in for the host's class net.minecraftforge.client.event.RenderLevelStageEvent: only what the mod uses.
package net.minecraftforge.client.event;

public class RenderLevelStageEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Stage {}
}
