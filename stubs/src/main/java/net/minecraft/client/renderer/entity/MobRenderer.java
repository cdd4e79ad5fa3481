// Stand-in for the host's class net.minecraft.client.renderer.entity.MobRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

public abstract class MobRenderer<T extends net.minecraft.world.entity.Mob, M extends net.minecraft.client.model.EntityModel<T>> extends LivingEntityRenderer<T, M> {
}
