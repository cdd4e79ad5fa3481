package com.lorvetia.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvetia.entity.base.HorrorCreature;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Fullbright glow layer whose strength tracks the entity's render alpha, so
 * glowing parts fade out together with the rest of the body.
 */
public class FadingGlowLayer<T extends HorrorCreature> extends AutoGlowingGeoLayer<T> {

    public FadingGlowLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        float alpha = animatable.renderAlpha(partialTick);
        // A fully opaque body keeps the parent's normal glow.
        if (alpha >= 0.999f) {
            super.render(poseStack, animatable, bakedModel, renderType, bufferSource, buffer,
                    partialTick, packedLight, packedOverlay);
            return;
        }
        // Glow stays bright longer than the body and goes out near the end of the fade.
        float glow = Mth.m_14036_(alpha * 1.8f - 0.05f, 0f, 1f);
        // Below about alpha 0.033 the glow would fall under 0.01, so nothing is drawn.
        if (glow <= 0.01f) return;
        // The fade darkens the RGB while vertex alpha stays 1.
        RenderType emissive = getRenderType(animatable);
        // 15728640 = full-bright packed light
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive,
                bufferSource.m_6299_(emissive), partialTick, 15728640,
                OverlayTexture.f_118083_, glow, glow, glow, 1.0f);
    }
}
