// Stand-in for the host's class net.minecraft.client.renderer.entity.layers.RenderLayer: only what the mod uses.
package net.minecraft.client.renderer.entity.layers;

public abstract class RenderLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
