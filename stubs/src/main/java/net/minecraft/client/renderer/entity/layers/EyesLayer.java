// Stand-in for the host's class net.minecraft.client.renderer.entity.layers.EyesLayer: only what the mod uses.
package net.minecraft.client.renderer.entity.layers;

public abstract class EyesLayer<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> extends RenderLayer<T, M> {
}
