// Stand-in for the host's class net.minecraft.client.renderer.entity.LivingEntityRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
}
