// Stand-in for the host's class software.bernie.geckolib.renderer.GeoRenderer: only what the mod uses.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;

/** A GeckoLib renderer: draws the baked bones (into buffers that draw nothing). */
public interface GeoRenderer<T extends GeoAnimatable> {
    software.bernie.geckolib.model.GeoModel<T> getGeoModel();

    T getAnimatable();

    ResourceLocation getTextureLocation(T animatable);

    default RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource,
                                     float partialTick) {
        return getGeoModel().getRenderType(animatable, texture);
    }

    default Color getRenderColor(T animatable, float partialTick, int packedLight) {
        return Color.WHITE;
    }

    /** Draws the model again with another render type and colour (used by layers). */
    default void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                          RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {
        for (GeoBone bone : model.topLevelBones()) renderBone(bone, poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    private static void renderBone(GeoBone bone, PoseStack pose, VertexConsumer buffer, int light, int overlay,
                                   float r, float g, float b, float a) {
        if (bone.isHidden()) return;
        pose.m_85836_();
        for (int i = 0; i < 4; i++) {
            buffer.m_252986_(pose.m_85850_().m_252922_(), bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f)
                    .m_85950_(r, g, b, a).m_7421_(0, 0).m_86008_(overlay).m_85969_(light)
                    .m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0).m_5752_();
        }
        for (GeoBone child : bone.getChildBones()) renderBone(child, pose, buffer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }
}
