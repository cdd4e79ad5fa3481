// Stand-in for the host's class net.minecraftforge.client.event.ViewportEvent: only what the mod uses.
package net.minecraftforge.client.event;

public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RenderFog extends ViewportEvent {}
    public static class ComputeFogColor extends ViewportEvent {}
    public static class ComputeCameraAngles extends ViewportEvent {}
    public static class ComputeFov extends ViewportEvent {}
}
