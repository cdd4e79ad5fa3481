// Stand-in for the host's class software.bernie.geckolib.renderer.GeoRenderer: only what the mod uses.
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.Color;

/** A GeckoLib renderer. */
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

    /** Draws the model again with another render type and colour (used by layers); draws nothing. */
    default void reRender(BakedGeoModel model, PoseStack poseStack, MultiBufferSource bufferSource, T animatable,
                          RenderType renderType, VertexConsumer buffer, float partialTick, int packedLight,
                          int packedOverlay, float red, float green, float blue, float alpha) {}
}
