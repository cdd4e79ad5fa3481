// Stand-in for the host's class software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer: only what the mod uses.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Draws the model full-bright with its "_glowmask" texture. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /**
     * This stub points the render type straight at the "_glowmask" file, while GeckoLib builds the
     * glow texture at runtime through its AutoGlowingTexture helper.
     */
    protected RenderType getRenderType(T animatable) {
        ResourceLocation tex = getTextureResource(animatable);
        String path = tex.m_135815_();
        if (path.endsWith(".png")) path = path.substring(0, path.length() - 4);
        return RenderType.m_110488_(new ResourceLocation(tex.m_135827_(), path + "_glowmask.png"));
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                       int packedLight, int packedOverlay) {
        RenderType emissive = getRenderType(animatable);
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, emissive,
                bufferSource.m_6299_(emissive), partialTick, 15728640, packedOverlay, 1f, 1f, 1f, 1f);
    }
}
