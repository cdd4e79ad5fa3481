// Stand-in for the host's class net.minecraft.client.renderer.entity.layers.EyesLayer: only what the mod uses.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;

/** Draws the parent model again full-bright with the layer's render type. */
public abstract class EyesLayer<T extends Entity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    public EyesLayer(RenderLayerParent<T, M> parent) {
        super(parent);
    }

    public abstract RenderType m_5708_();

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        m_117386_().m_7695_(pose, buffers.m_6299_(m_5708_()), 0xF00000, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
    }
}
