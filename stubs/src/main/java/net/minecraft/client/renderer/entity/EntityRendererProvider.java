// Stand-in for the host's class net.minecraft.client.renderer.entity.EntityRendererProvider: only what the mod uses.
package net.minecraft.client.renderer.entity;

public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    class Context {}
}
