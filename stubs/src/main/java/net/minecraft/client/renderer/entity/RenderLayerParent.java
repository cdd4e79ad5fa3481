// Stand-in for the host's class net.minecraft.client.renderer.entity.RenderLayerParent: only what the mod uses.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
}
