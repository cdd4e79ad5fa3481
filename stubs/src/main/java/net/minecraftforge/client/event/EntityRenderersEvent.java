// Stand-in for the host's class net.minecraftforge.client.event.EntityRenderersEvent: only what the mod uses.
package net.minecraftforge.client.event;

public abstract class EntityRenderersEvent extends net.minecraftforge.eventbus.api.Event {
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {}
    public static class RegisterRenderers extends EntityRenderersEvent {}
    public static class AddLayers extends EntityRenderersEvent {}
}
