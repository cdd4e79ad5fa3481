// Stand-in for the host's class net.minecraft.client.renderer.entity.EntityRenderer: only what the mod uses.
package net.minecraft.client.renderer.entity;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
}
