// Stand-in for the host's class net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider: only what the mod uses.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        public Context() {}
    }
}
