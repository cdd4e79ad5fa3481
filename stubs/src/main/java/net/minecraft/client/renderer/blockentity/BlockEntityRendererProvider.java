// Stand-in for the host's class net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what the mod uses.
package net.minecraft.client.renderer.blockentity;

public interface BlockEntityRendererProvider<T extends net.minecraft.world.level.block.entity.BlockEntity> {
    class Context {}
}
