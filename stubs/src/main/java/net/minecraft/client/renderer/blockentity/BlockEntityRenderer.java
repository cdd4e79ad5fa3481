// Stand-in for the host's class net.minecraft.client.renderer.blockentity.BlockEntityRenderer: only what the mod uses.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface BlockEntityRenderer<T extends BlockEntity> {
    void m_6922_(T blockEntity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light, int overlay);

    default boolean m_5932_(T blockEntity) { return false; }

    default int m_142163_() { return 64; }
}
